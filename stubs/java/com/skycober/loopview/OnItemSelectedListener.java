/*
 * Stand-in for a private fork of androidWheelView (com.skycober.loopview, not served by any
 * registry): told the selected index of a LoopView when a drag of it ends.
 */
package com.skycober.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
