/*
 * Adds one coloured view, the height of the status bar, to the top of the window's decor view so a
 * translucent status bar shows a tint. The constructor adds the view hidden;
 * setStatusBarTintEnabled shows or hides it, and setStatusBarTintResource sets its background.
 */
package com.zaltetro.ycx.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar of a window made translucent: a view of the status bar's height at the top
 * of the decor view, shown while the tint is enabled.
 */
public class SystemBarTintManager {
    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Looks up the platform's own dimension; when it is missing, the id is 0, the height
        // becomes 0, and the tint takes no space.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        // Added as the last child of the decor view, so it draws over the top of the content once
        // visible.
        mStatusBarTintView = new View(activity);
        mStatusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        mStatusBarTintView.setVisibility(View.GONE);
        decorView.addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * @param res a drawable or colour resource; 0 leaves the bar clear
     */
    public void setStatusBarTintResource(int res) {
        // Each call replaces the background set before.
        mStatusBarTintView.setBackgroundResource(res);
    }
}
