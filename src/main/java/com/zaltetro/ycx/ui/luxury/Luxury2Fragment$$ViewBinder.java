/*
 * Wires the fragment's four annotated view fields to views in its inflated layout, and clears them
 * again. bind runs from ButterKnife.bind with the fragment's root view as source. unbind runs from
 * ButterKnife.unbind in onDestroyView, after which all four fields are null.
 */
package com.zaltetro.ycx.ui.luxury;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class Luxury2Fragment$$ViewBinder<T extends com.zaltetro.ycx.ui.luxury.Luxury2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the id is missing from the layout,
    // instead of leaving the field null. castView then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  /**
   * After this, any use of the four fields throws NullPointerException until the next bind.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.listView = null;
    target.refreshLayout = null;
    target.multiStateView = null;
  }
}
