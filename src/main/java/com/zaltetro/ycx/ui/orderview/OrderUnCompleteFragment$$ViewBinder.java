/*
 * Looks up the three views that OrderUnCompleteFragment's layout must contain and stores them in
 * the fragment's package-private fields, then clears those fields again when unbind is called.
 */
package com.zaltetro.ycx.ui.orderview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.recycler.PagingRecycleView;

public class OrderUnCompleteFragment$$ViewBinder<T extends OrderUnCompleteFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the layout must contain the id; the quoted field name only
    // labels the error raised when it is missing.
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references means the fragment holds no views once its view is gone.
    target.refreshLayout = null;
    target.multiStateView = null;
    target.recyclerView = null;
  }
}
