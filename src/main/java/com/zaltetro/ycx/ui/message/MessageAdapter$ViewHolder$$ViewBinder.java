/*
 * Binds the five views of one message list row to the matching fields of a
 * MessageAdapter.ViewHolder, and clears them again. bind looks up each view by its id in the row
 * and casts it to the field's type. unbind sets the same five fields back to null.
 */
package com.zaltetro.ycx.ui.message;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class MessageAdapter$ViewHolder$$ViewBinder<T extends MessageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is found with findRequiredView, so a row layout missing any of these ids fails at
    // bind time instead of leaving a null field for getView. A view of the wrong widget type fails
    // in castView, and the message names the field.
    view = finder.findRequiredView(source, R.id.message_list_item_title, "field 'messageListItemTitle'");
    target.messageListItemTitle = (TextView) finder.castView(view, R.id.message_list_item_title, "field 'messageListItemTitle'");
    view = finder.findRequiredView(source, R.id.message_list_item_time, "field 'messageListItemTime'");
    target.messageListItemTime = (TextView) finder.castView(view, R.id.message_list_item_time, "field 'messageListItemTime'");
    view = finder.findRequiredView(source, R.id.message_list_item_content, "field 'messageListItemContent'");
    target.messageListItemContent = (TextView) finder.castView(view, R.id.message_list_item_content, "field 'messageListItemContent'");
    view = finder.findRequiredView(source, R.id.message_list_relative1, "field 'messageListRelative1'");
    target.messageListRelative1 = (RelativeLayout) finder.castView(view, R.id.message_list_relative1, "field 'messageListRelative1'");
    view = finder.findRequiredView(source, R.id.message_list_item_jump, "field 'messageListItemJump'");
    target.messageListItemJump = (RelativeLayout) finder.castView(view, R.id.message_list_item_jump, "field 'messageListItemJump'");
  }

  /**
   * Releases the row's views by nulling exactly the fields that bind filled.
   */
  @Override public void unbind(T target) {
    target.messageListItemTitle = null;
    target.messageListItemTime = null;
    target.messageListItemContent = null;
    target.messageListRelative1 = null;
    target.messageListItemJump = null;
  }
}
