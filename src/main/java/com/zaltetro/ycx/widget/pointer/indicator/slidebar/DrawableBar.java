/*
 * Supplies the bar for the tab row as a detached View whose background is the drawable. The
 * indicator asks getWidth and getHeight for a size and falls back to the tab's size for values of
 * zero or less. That covers drawables whose intrinsic size is −1, such as plain colours.
 * onPageScrolled does nothing here, so the bar's look never changes while sliding.
 */
package com.zaltetro.ycx.widget.pointer.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Bar that draws a drawable at its own intrinsic size, or at the size getHeight and getWidth
 * return when a subclass overrides them.
 */
public class DrawableBar implements ScrollBar {

    protected Gravity gravity;
    protected View view;
    protected Drawable drawable;

    public DrawableBar(Context context, int drawableId, Gravity gravity) {
        this.drawable = context.getResources().getDrawable(drawableId);
        // The view is never added to a layout; the indicator measures, lays out and draws it
        // itself.
        this.view = new View(context);
        this.view.setBackground(drawable);
        this.gravity = gravity;
    }

    @Override
    public int getHeight(int tabHeight) {
        // Ignores the tab height and returns the drawable's own height.
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth(int tabWidth) {
        return drawable.getIntrinsicWidth();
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
