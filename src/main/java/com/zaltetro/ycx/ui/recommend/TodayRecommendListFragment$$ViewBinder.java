/*
 * Attaches the list fragment's four layout views to its fields: bind finds each id in the
 * fragment's inflated view, fails with the quoted field name if it is absent, and casts it to the
 * field's type. unbind nulls them again; the fragment calls ButterKnife.unbind in onDestroyView,
 * so these fields are valid only between onCreateView and that point.
 */
package com.zaltetro.ycx.ui.recommend;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class TodayRecommendListFragment$$ViewBinder<T extends TodayRecommendListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.refreshLayout = null;
    target.listView = null;
    target.multiStateView = null;
  }
}
