/*
 * Stand-in for the pull-to-refresh sample's PullToRefreshLayout (com.jingchen.pulltorefresh,
 * never published). It holds one content view (a PullableListView) between a header and a footer
 * it adds itself. Dragging the content down from its top past the header's height and letting go
 * calls OnPullListener.onRefresh; dragging it up from its end past the footer's height calls
 * onLoadMore. The header (footer) stays shown until refreshFinish (loadmoreFinish) shows the result
 * for a moment and hides it.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Each finger move shifts offset by half its distance, and onLayout stacks header, content and
 * footer at that offset; while a pull is under way the content gets the event as a cancel. A pull
 * down starts only at offset 0 with pull-down enabled and canPullDown() true, and a pull up
 * likewise; reaching the header's or footer's height arms the release state, so 80 px of finger
 * past a 60 px header gives offset 40 and arms nothing. While refreshing, loading or showing a
 * result, touches go straight to the children, and a finish call for the side not shown does
 * nothing.
 */
public class PullToRefreshLayout extends RelativeLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    private static final long RESULT_SHOW_MS = 800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView headerView;
    private final TextView footerView;
    private OnPullListener mListener;
    private int state = INIT;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;
    /** How far the content is moved: down (> 0) while refreshing, up (< 0) while loading more. */
    private float offset;
    private float lastY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = newStateView(context);
        footerView = newStateView(context);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setState(INIT);
    }

    private static TextView newStateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#666666"));
        return view;
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    public void refreshFinish(int refreshResult) {
        finish(refreshResult == SUCCEED ? "刷新成功" : "刷新失败", offset > 0);
    }

    public void loadmoreFinish(int refreshResult) {
        finish(refreshResult == SUCCEED ? "加载成功" : "加载失败", offset < 0);
    }

    private void finish(String result, boolean shown) {
        if (!shown) {
            return;
        }
        state = DONE;
        headerView.setText(result);
        footerView.setText(result);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                offset = 0;
                setState(INIT);
                requestLayout();
            }
        }, RESULT_SHOW_MS);
    }

    private void setState(int state) {
        this.state = state;
        headerView.setText(state == RELEASE_TO_REFRESH ? "释放立即刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
        footerView.setText(state == RELEASE_TO_LOAD ? "释放立即加载" : state == LOADING ? "正在加载..." : "上拉加载更多");
    }

    private PullableListView content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PullableListView) {
                return (PullableListView) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PullableListView content = content();
        if (content == null || state == REFRESHING || state == LOADING || state == DONE) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (offset > 0 || (offset == 0 && dy > 0 && pullDownEnable && content.canPullDown())) {
                    offset = Math.max(0, offset + dy);
                    setState(offset >= headerView.getHeight() ? RELEASE_TO_REFRESH : INIT);
                } else if (offset < 0 || (offset == 0 && dy < 0 && pullUpEnable && content.canPullUp())) {
                    offset = Math.min(0, offset + dy);
                    setState(-offset >= footerView.getHeight() ? RELEASE_TO_LOAD : INIT);
                }
                if (offset != 0) {
                    requestLayout();
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    offset = headerView.getHeight();
                    setState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    offset = -footerView.getHeight();
                    setState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else {
                    offset = 0;
                }
                requestLayout();
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        int width = r - l;
        int top = (int) offset;
        int contentHeight = content == null ? 0 : content.getMeasuredHeight();
        headerView.layout(0, top - headerView.getMeasuredHeight(), width, top);
        if (content != null) {
            content.layout(0, top, width, top + contentHeight);
        }
        footerView.layout(0, top + contentHeight, width, top + contentHeight + footerView.getMeasuredHeight());
    }

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
