/*
 * Contract between a tab row and whatever drives it. An IndicatorAdapter supplies the count and
 * one view per tab. Selection comes from setCurrentItem or from a tap, which is reported to
 * OnItemSelectedListener. onPageScrolled lets the row follow a pager between selections.
 */
package com.zaltetro.ycx.widget.pointer.indicator;

import android.view.View;
import android.view.ViewGroup;

/**
 * A row of tabs that marks one of them as selected and follows a pager's scrolling.
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setCurrentItem(int item);

    int getCurrentItem();

    /**
     * Follows a pager between pages: position is the page on the left, positionOffset how far
     * (0 to 1) the next page has come in.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * getCount and getView are read together each time the adapter is set, one view per position.
     */
    interface IndicatorAdapter {
        int getCount();

        View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnItemSelectedListener {
        /**
         * A tab was tapped.
         */
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    interface OnTransitionListener {
        /**
         * selectPercent is 1 for the selected tab, 0 for the others, and in between while the
         * selection moves from one tab to the next.
         */
        void onTransition(View view, int position, float selectPercent);
    }
}
