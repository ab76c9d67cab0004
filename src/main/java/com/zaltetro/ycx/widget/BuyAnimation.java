/*
 * Flies a shrinking, fading copy of one view across the decor view to the centre of another.
 * startAnim measures both views' window positions, adds the copy at the start position, and
 * animates its translation and scale. The copy is removed and onFinish is called when the
 * animation ends.
 */
package com.zaltetro.ycx.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * "Add to cart" animation: a copy of the start view's image flies over the window from the start
 * view to the end view and shrinks on the way. The listener hears onStart when it begins and
 * onFinish once the copy has arrived and been removed.
 */
public class BuyAnimation {

    /**
     * Milliseconds.
     */
    private static final long DURATION = 600;

    private Activity mActivity;
    private OnBuyAnimationListener mListener;

    public BuyAnimation(Activity activity) {
        this.mActivity = activity;
    }

    public void setOnBuyAnimationListener(OnBuyAnimationListener listener) {
        this.mListener = listener;
    }

    public void startAnim(View start, View end) {
        final ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
        int[] rootLocation = new int[2];
        int[] startLocation = new int[2];
        int[] endLocation = new int[2];
        // Window coordinates of both views, minus the decor view's, give margins relative to the
        // decor view where the copy is added.
        root.getLocationInWindow(rootLocation);
        start.getLocationInWindow(startLocation);
        end.getLocationInWindow(endLocation);

        final ImageView flyView = new ImageView(mActivity);
        // Only an ImageView start passes on its drawable; for any other view an empty view of the
        // same size flies.
        if (start instanceof ImageView) {
            flyView.setImageDrawable(((ImageView) start).getDrawable());
        }
        flyView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // start must already be laid out; at width or height 0 the copy has no size and nothing is
        // seen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(start.getWidth(), start.getHeight());
        params.leftMargin = startLocation[0] - rootLocation[0];
        params.topMargin = startLocation[1] - rootLocation[1];
        root.addView(flyView, params);

        // Centre to centre: a start at x 100, width 200 (centre 200) and an end at x 600, width 40
        // (centre 620) give dx 420. Scaling pivots on the copy's centre, so the shrunken copy
        // lands centred on the end.
        float dx = endLocation[0] + end.getWidth() / 2f - (startLocation[0] + start.getWidth() / 2f);
        float dy = endLocation[1] + end.getHeight() / 2f - (startLocation[1] + start.getHeight() / 2f);
        flyView.animate().translationX(dx).translationY(dy).scaleX(0.1f).scaleY(0.1f).alpha(0.5f)
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The listener is read when the callback runs, so one set after startAnim
                        // still hears it.
                        if (mListener != null) {
                            mListener.onStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The copy is removed before onFinish, so the listener sees the decor view
                        // without it.
                        root.removeView(flyView);
                        if (mListener != null) {
                            mListener.onFinish();
                        }
                    }
                }).start();
    }

    public interface OnBuyAnimationListener {
        void onStart();

        void onFinish();
    }
}
