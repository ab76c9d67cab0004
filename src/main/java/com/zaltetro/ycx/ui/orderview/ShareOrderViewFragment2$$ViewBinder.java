/*
 * Looks up the fragment's swipe-refresh layout, state view and paging list by id in the given
 * source, casts each and stores it in the target's fields. unbind sets the same three fields back
 * to null, so code that runs after it must check for null.
 */
package com.zaltetro.ycx.ui.orderview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.recycler.PagingRecycleView;

public class ShareOrderViewFragment2$$ViewBinder<T extends ShareOrderViewFragment2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // The quoted field text is what ButterKnife names in its error when a required id is not
        // found in source.
        View refreshLayout = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");

        target.refreshLayout = (SwipeRefreshLayout) finder.castView(refreshLayout, R.id.refresh_layout, "field 'refreshLayout'");
        View multiStateView = (View) finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");

        target.multiStateView = (MultiStateView) finder.castView(multiStateView, R.id.multiStateView, "field 'multiStateView'");
        View recyclerView = (View) finder.findRequiredView(source, R.id.recyclerView_share, "field 'recyclerView'");

        target.recyclerView = (PagingRecycleView) finder.castView(recyclerView, R.id.recyclerView_share, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.refreshLayout = null;
        target.multiStateView = null;
        target.recyclerView=null;
    }
}
