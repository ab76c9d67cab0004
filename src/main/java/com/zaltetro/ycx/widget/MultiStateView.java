/*
 * Keeps one int, mViewState, and treats it as a child index. setView walks every child and leaves
 * only the one whose index equals the state VISIBLE, setting the rest GONE. onFinishInflate runs
 * setView once, so the inflated children match the starting state before the first draw.
 * setViewState runs it again only when the value actually changes.
 */
package com.zaltetro.ycx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one of its children at a time. The children are given in the layout in state order:
 * content (0), error (1), empty (2), loading (3); a state with no child shows nothing. The
 * content state is shown until setViewState is called.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setView();
    }

    public int getViewState() {
        return mViewState;
    }

    public void setViewState(int state) {
        // Setting the state it already has skips the walk over the children. For example, with
        // three children, state 3 leaves all of them GONE.
        if (state != mViewState) {
            mViewState = state;
            setView();
        }
    }

    private void setView() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == mViewState ? View.VISIBLE : View.GONE);
        }
    }
}
