/*
 * initView builds a fixed tree: this frame holds a SwipeRefreshLayout, which holds a content frame
 * containing the RecyclerView and a centred ProgressBar. onFinishInflate then moves this view's
 * own layout children into that content frame as the empty views. showView switches between the
 * three groups, and the observer added in setAdapter switches back to the list when rows arrive.
 * Pull-to-refresh stays off until setRefreshListener.
 */
package com.zaltetro.ycx.widget.easyrecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView under a pull-to-refresh, with a progress state and an empty state. The views
 * given inside this one in the layout form the empty view. The list shows again by itself as soon
 * as its adapter has rows. Pulling refreshes in every state, and over the list only from its top.
 */
public class EasyRecyclerView extends FrameLayout {

    private SwipeRefreshLayout mPtrLayout;
    private FrameLayout mContent;
    private RecyclerView mRecycler;
    private ProgressBar mProgressView;
    /**
     * Views from the layout, all shown together as the empty state.
     */
    private List<View> mEmptyViews = new ArrayList<>();

    public EasyRecyclerView(Context context) {
        super(context);
        initView();
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mPtrLayout = new SwipeRefreshLayout(getContext());
        // Disabled until setRefreshListener enables it, so a list without a listener cannot be
        // pulled.
        mPtrLayout.setEnabled(false);
        mContent = new FrameLayout(getContext());
        mRecycler = new RecyclerView(getContext());
        mContent.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressView = new ProgressBar(getContext());
        mProgressView.setVisibility(View.GONE);
        mContent.addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mPtrLayout.addView(mContent, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPtrLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // SwipeRefreshLayout asks this before starting a pull. Answering false whenever
                // the list is GONE lets the progress and empty states be pulled. Over the list, a
                // pull starts only once it can no longer scroll up.
                return mRecycler.getVisibility() == View.VISIBLE && mRecycler.canScrollVertically(-1);
            }
        });
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout were added after the refresh layout: they move into it.
        while (getChildCount() > 1) {
            // Index 0 is always the refresh layout added by initView. Taking index 1 each time
            // moves the remaining children across in layout order.
            View child = getChildAt(1);
            removeViewAt(1);
            // Hidden until showEmpty, so the list is what shows first.
            child.setVisibility(View.GONE);
            mContent.addView(child);
            mEmptyViews.add(child);
        }
    }

    /**
     * Each flag sets one group to VISIBLE or GONE. The public show methods each pass exactly one
     * true.
     */
    private void showView(boolean recycler, boolean progress, boolean empty) {
        mRecycler.setVisibility(recycler ? View.VISIBLE : View.GONE);
        mProgressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        for (View view : mEmptyViews) {
            view.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    public void showProgress() {
        showView(false, true, false);
    }

    public void showEmpty() {
        showView(false, false, true);
    }

    public void showRecycler() {
        showView(true, false, false);
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
        // The observer only ever switches to the list. When rows drop to zero, the current view
        // stays until showEmpty or showProgress is called. Range inserts are routed through the
        // same check; removals and range changes leave the view as it is.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() > 0) {
                    showRecycler();
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }
        });
        // Shows the list at once, even with an empty adapter. A showProgress or showEmpty meant to
        // show first must therefore come after setAdapter.
        showRecycler();
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecycler.addItemDecoration(itemDecoration);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Enabling here is what lets the user pull; setRefreshing only drives the spinner.
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean isRefreshing) {
        mPtrLayout.setRefreshing(isRefreshing);
    }

    public void setRefreshingColorResources(int... colRes) {
        mPtrLayout.setColorSchemeResources(colRes);
    }
}
