/*
 * Binds TabClassFragment's list view and multi-state view by id from the inflated layout, and
 * clears both on unbind. findRequiredView fails when an id is missing from the layout, so both
 * views must exist there.
 */
package com.zaltetro.ycx.ui.tabclass;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MultiStateView;

// Generated code from Butter Knife. Do not modify!
public class TabClassFragment$$ViewBinder<T extends TabClassFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.multiStateView = null;
  }
}
