/*
 * Looks up the six views of the comment fragment's layout by id, stores them in its annotated
 * fields and clears them again on unbind.
 */
package com.zaltetro.ycx.ui.userpraise;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class UserCommentFragment$$ViewBinder<T extends UserCommentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the field when an id is missing from the layout.
   * castView converts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_rate_title_bar, "field 'homeRateTitleBar'");
    target.homeRateTitleBar = finder.castView(view, R.id.home_rate_title_bar, "field 'homeRateTitleBar'");
    view = finder.findRequiredView(source, R.id.home_rate_title_line, "field 'homeRateTitleLine'");
    // No cast is needed here because the field is declared as a plain View.
    target.homeRateTitleLine = view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, android.R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  /**
   * Nulls the same six fields. btnError and tvError are not listed because the fragment finds them
   * itself.
   */
  @Override public void unbind(T target) {
    target.homeRateTitleBar = null;
    target.homeRateTitleLine = null;
    target.listView = null;
    target.empty = null;
    target.refreshLayout = null;
    target.multiStateView = null;
  }
}
