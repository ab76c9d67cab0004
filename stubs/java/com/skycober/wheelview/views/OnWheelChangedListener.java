/*
 * Stand-in for a private fork of android-wheel (com.skycober.wheelview, not served by any
 * registry): told
 * each time the current item of a WheelView changes, also while it scrolls.
 */
package com.skycober.wheelview.views;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
