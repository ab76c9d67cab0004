/*
 * Stand-in for a private fork of android-wheel (com.skycober.wheelview, not served by any
 * registry): told
 * when a drag of a WheelView starts and when it ends.
 */
package com.skycober.wheelview.views;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
