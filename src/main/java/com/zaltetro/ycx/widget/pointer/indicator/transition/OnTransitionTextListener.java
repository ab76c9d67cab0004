/*
 * Gives the indicator a per-tab callback that sets a TextView's text colour channel by channel
 * between two colours. The selectPercent it receives moves the colour from unselected at 0 to
 * selected at 1; tabs that are not TextViews are left alone.
 */
package com.zaltetro.ycx.widget.pointer.indicator.transition;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zaltetro.ycx.widget.pointer.indicator.Indicator;

/**
 * Colours a TextView tab between the unselected and the selected colour by how selected it is.
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private int selectColor = Color.BLACK;
    private int unSelectColor = Color.GRAY;

    /**
     * Returns this so it can be chained where the listener is created.
     */
    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(blend(unSelectColor, selectColor, selectPercent));
        }
    }

    private static int blend(int from, int to, float percent) {
        // Each of alpha, red, green and blue is interpolated and truncated separately. From gray
        // (0x88 per colour channel) toward black at 0.5, each colour channel becomes 136 − 136 ×
        // 0.5 = 68.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * percent);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * percent);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * percent);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * percent);
        return Color.argb(a, r, g, b);
    }
}
