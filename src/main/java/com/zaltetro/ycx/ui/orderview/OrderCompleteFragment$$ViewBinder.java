/*
 * Copies the three views the completed-order fragment needs from its inflated layout into the
 * fragment's fields, and clears them again on unbind.
 */
package com.zaltetro.ycx.ui.orderview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.recycler.PagingRecycleView;

public class OrderCompleteFragment$$ViewBinder<T extends com.zaltetro.ycx.ui.orderview.OrderCompleteFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView is paired with castView on the same id; the quoted text names the
    // target field and is used in the error these calls raise when the view is missing or of
    // another type.
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = (MultiStateView) finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
    view = finder.findRequiredView(source, R.id.recyclerView_complete, "field 'recyclerView'");
    target.recyclerView = (PagingRecycleView) finder.castView(view, R.id.recyclerView_complete, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // With the fields set back to null after the view is gone, fragment code that runs later, such
    // as the delayed load-error callback, can tell by a null check that the view is no longer
    // bound.
    target.refreshLayout = null;
    target.multiStateView = null;
    target.recyclerView = null;
  }
}
