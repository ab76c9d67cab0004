/*
 * Finds the four views of the praise fragment's layout by id, casts them to the field types and
 * stores them. unbind clears the same four fields.
 */
package com.zaltetro.ycx.ui.userpraise;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class UserPriseFragment$$ViewBinder<T extends UserPriseFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the field, when an id is absent, so the layout must provide
   * all four views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_rate_title_bar, "field 'homeRateTitleBar'");
    target.homeRateTitleBar = finder.castView(view, R.id.home_rate_title_bar, "field 'homeRateTitleBar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, android.R.id.empty, "field 'empty'");
  }

  @Override public void unbind(T target) {
    target.homeRateTitleBar = null;
    target.listView = null;
    target.refreshLayout = null;
    target.empty = null;
  }
}
