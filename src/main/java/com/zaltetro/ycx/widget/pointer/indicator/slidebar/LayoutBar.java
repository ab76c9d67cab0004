/*
 * Supplies a slide bar whose view comes from a layout resource. The constructor inflates the
 * layout once and records the width and height declared on its root. The size getters fall back to
 * the indicator's height or the item's width when those recorded values are not positive. Gravity
 * defaults to BOTTOM.
 */
package com.zaltetro.ycx.widget.pointer.indicator.slidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutBar implements ScrollBar {

    protected Context context;
    protected View view;
    protected int layoutId;
    protected Gravity gravity;
    protected int height;
    protected int width;
    private ViewGroup.LayoutParams layoutParams;

    public LayoutBar(Context context, int layoutId) {
        this(context, layoutId, Gravity.BOTTOM);
    }

    public LayoutBar(Context context, int layoutId, Gravity gravity) {
        this.context = context;
        this.layoutId = layoutId;
        // Inflating against a throwaway LinearLayout without attaching gives the root view layout
        // params built from its declared layout_width and layout_height; with a null parent
        // getLayoutParams would return null and the next lines would fail.
        this.view = LayoutInflater.from(context).inflate(layoutId, new LinearLayout(context), false);
        this.layoutParams = view.getLayoutParams();
        this.height = view.getLayoutParams().height;
        this.width = view.getLayoutParams().width;
        this.gravity = gravity;
    }

    @Override
    public int getHeight(int indicatorHeight) {
        // Non-positive covers match_parent (-1), wrap_content (-2) and 0. For example,
        // wrap_content with indicatorHeight 8 returns 8 and also writes 8 into the view's layout
        // params, while the stored height stays -2, so every call repeats this check.
        if (height <= 0) {
            layoutParams.height = indicatorHeight;
            return indicatorHeight;
        }
        return height;
    }

    @Override
    public int getWidth(int itemWidth) {
        // Same rule as getHeight: a non-positive declared width is replaced by itemWidth both in
        // the result and in the view's layout params.
        if (width <= 0) {
            layoutParams.width = itemWidth;
            return itemWidth;
        }
        return width;
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
