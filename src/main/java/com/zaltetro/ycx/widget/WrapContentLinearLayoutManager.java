/*
 * Wraps only onLayoutChildren; scrolling and measuring are plain LinearLayoutManager.
 */
package com.zaltetro.ycx.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager that survives RecyclerView's "Inconsistency detected" error, which is
 * thrown when the adapter's data changes without a matching notify before a layout pass. The pass
 * is skipped and the next notify lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught and logged; any other exception still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is swallowed, so the attached rows stay as they were until the next
            // layout pass.
            Log.e("WrapContentLinearLayoutManager", "onLayoutChildren", e);
        }
    }
}
