/*
 * Lays the tab views out in a LinearLayout inside the scroll view. Two states are tracked: the
 * selected item and the pager's live position and offset. setCurrentItem sets both; onPageScrolled
 * moves only the live pair, which drives the bar drawn in dispatchDraw and the transition
 * callbacks.
 */
package com.zaltetro.ycx.widget.pointer.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zaltetro.ycx.widget.pointer.indicator.slidebar.ScrollBar;

/**
 * Horizontally scrolling row of tabs. The scroll bar's view is drawn under the selected tab and
 * slides to the next one as the pager scrolls; the transition listener hears how selected each
 * tab is. Tabs share out any width the row has left over, and the selected tab is scrolled to the
 * middle.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private LinearLayout mTabLayout;
    private ScrollBar mScrollBar;
    private OnTransitionListener mOnTransitionListener;
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * The selected tab; it changes only through setCurrentItem, never during a drag.
     */
    private int mCurrentItem;
    /**
     * Left page of the pager's current scroll and how far (0 to 1) the next has come in; these
     * drive the bar and the transitions.
     */
    private int mScrollPosition;
    private float mScrollOffset;

    public ScrollIndicatorView(Context context) {
        super(context);
        init();
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the tab layout to at least the view's width, so the weight-1
        // tabs can split the leftover space.
        setFillViewport(true);
        mTabLayout = new LinearLayout(getContext());
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        mOnTransitionListener = listener;
        updateTransition();
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        mTabLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convert view is ever passed: every setAdapter builds all tabs anew.
            final View tab = adapter.getView(i, null, mTabLayout);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemSelectedListener != null) {
                        // Reports before setCurrentItem runs, so mCurrentItem still holds the
                        // previous tab as preSelect.
                        mOnItemSelectedListener.onItemSelected(tab, position, mCurrentItem);
                    }
                    setCurrentItem(position);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the old selection when it still exists, else picks the last tab: selection 5 with
        // 3 new tabs becomes 2. With no tabs the call is out of range and ignored.
        setCurrentItem(Math.min(mCurrentItem, Math.max(0, adapter.getCount() - 1)));
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        // Out-of-range items, including any item when there are no tabs, are ignored and leave the
        // state as it was.
        if (item < 0 || item >= mTabLayout.getChildCount()) {
            return;
        }
        mCurrentItem = item;
        mScrollPosition = item;
        // Resets the live scroll state, so the bar and transitions jump to the chosen tab at once.
        mScrollOffset = 0;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            // Marks the selected tab for selected-state drawables and colours.
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
        updateTransition();
        final View tab = mTabLayout.getChildAt(item);
        // Posted so it runs after layout, when the tab's position and width are known. With a view
        // 400 wide and a tab at 500 of width 100 it scrolls to 350, putting the tab in the middle.
        // HorizontalScrollView keeps the target within its scroll range.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves only the live position; the selection itself follows through onPageSelected.
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        if (mScrollBar != null) {
            mScrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        updateTransition();
        invalidate();
    }

    /**
     * Only the left page and the one after it get non-zero values: at position 2 with offset 0.3,
     * tab 2 gets 0.7, tab 3 gets 0.3 and all others 0.
     */
    private void updateTransition() {
        if (mOnTransitionListener == null) {
            return;
        }
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            float percent = 0;
            if (i == mScrollPosition) {
                percent = 1 - mScrollOffset;
            } else if (i == mScrollPosition + 1) {
                percent = mScrollOffset;
            }
            mOnTransitionListener.onTransition(mTabLayout.getChildAt(i), i, percent);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the children, so the bar sits under the tab views.
        drawScrollBar(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawScrollBar(Canvas canvas) {
        View tab = mTabLayout.getChildAt(mScrollPosition);
        if (mScrollBar == null || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float width = tab.getWidth();
        View next = mTabLayout.getChildAt(mScrollPosition + 1);
        // Slides the bar's place and width linearly toward the next tab. With a tab at 0 of width
        // 100, the next at 100 of width 140, and offset 0.5, the bar spans from 50 with width 120.
        if (next != null && mScrollOffset > 0) {
            left += (next.getLeft() - tab.getLeft()) * mScrollOffset;
            width += (next.getWidth() - tab.getWidth()) * mScrollOffset;
        }
        int tabHeight = mTabLayout.getHeight();
        int barWidth = mScrollBar.getWidth((int) width);
        int barHeight = mScrollBar.getHeight(tabHeight);
        // A bar size of zero or less falls back to the full tab width or height.
        if (barWidth <= 0) {
            barWidth = (int) width;
        }
        if (barHeight <= 0) {
            barHeight = tabHeight;
        }
        float top;
        switch (mScrollBar.getGravity()) {
            // TOP and TOP_FLOAT sit at the top and BOTTOM and BOTTOM_FLOAT at the bottom; every
            // other gravity centres the bar vertically.
            case TOP:
            case TOP_FLOAT:
                top = 0;
                break;
            case BOTTOM:
            case BOTTOM_FLOAT:
                top = tabHeight - barHeight;
                break;
            default:
                top = (tabHeight - barHeight) / 2f;
                break;
        }
        View slideView = mScrollBar.getSlideView();
        // The slide view belongs to no parent, so it is measured and laid out by hand on every
        // draw at the bar's exact size.
        slideView.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        slideView.layout(0, 0, barWidth, barHeight);
        int saveCount = canvas.save();
        // Centres the bar within the tab span: a 120-wide span with a 40-wide bar starts 40 in.
        // The translation is undone by the restore that follows the draw.
        canvas.translate(mTabLayout.getLeft() + left + (width - barWidth) / 2, mTabLayout.getTop() + top);
        slideView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
