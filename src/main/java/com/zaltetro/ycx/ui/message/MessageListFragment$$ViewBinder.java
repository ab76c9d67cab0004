/*
 * Binds the message list fragment's title bar, paging list, empty-state text and swipe-refresh
 * layout to its fields by view id, and nulls them on unbind.
 */
package com.zaltetro.ycx.ui.message;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.PagingListView;

public class MessageListFragment$$ViewBinder<T extends MessageListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.center_message_title_bar, "field 'centerMessageTitleBar'");
    target.centerMessageTitleBar = (EaseTitleBar) finder.castView(view, R.id.center_message_title_bar, "field 'centerMessageTitleBar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (PagingListView) finder.castView(view, R.id.listView, "field 'listView'");
    // The empty view uses the platform id android.R.id.empty rather than an app resource id.
    view = finder.findRequiredView(source, android.R.id.empty, "field 'empty'");
    target.empty = (TextView) finder.castView(view, android.R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
  }

  @Override public void unbind(T target) {
    target.centerMessageTitleBar = null;
    target.listView = null;
    target.empty = null;
    target.refreshLayout = null;
  }
}
