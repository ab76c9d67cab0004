/*
 * Looks up the fragment's pull-to-refresh list and its container by id, casts them into the
 * fragment's fields, and clears both fields again on unbind.
 */
package com.zaltetro.ycx.ui.orderview;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class ShareOrderViewFragment$$ViewBinder<T extends ShareOrderViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.lv_completed_order, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_completed_order, "field 'listView'");
    view = finder.findRequiredView(source, R.id.completed_order_view, "field 'layout'");
    target.layout = finder.castView(view, R.id.completed_order_view, "field 'layout'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.layout = null;
  }
}
