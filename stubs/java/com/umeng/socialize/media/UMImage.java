/*
 * Stand-in for the old Umeng Social SDK (com.umeng.socialize, not served by any registry): the
 * image of a share, given as a drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    @Override
    public String toString() {
        return "res:" + resId;
    }
}
