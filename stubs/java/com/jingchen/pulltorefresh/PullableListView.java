/*
 * Stand-in for the pull-to-refresh sample's PullableListView (com.jingchen.pulltorefresh, never
 * published): a ListView that tells PullToRefreshLayout when it is scrolled to its top (pull down
 * to refresh) or to its end (pull up to load more).
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    boolean canPullDown() {
        return getCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
    }

    boolean canPullUp() {
        return getCount() > 0 && getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight();
    }
}
