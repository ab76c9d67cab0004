/*
 * Implementations give the placeholder and failure images both as a resource id and as a Drawable,
 * together with the target width, height, corner radius and circle flag.
 */
package com.jaltatia.mobile.leviathan.image;

import android.graphics.drawable.Drawable;

/**
 * Display options of one load: placeholder and failure images, target size, corner radius or
 * circle crop.
 */
public interface IImageOptions {

    int getDefRes();

    int getFailRes();

    Drawable getDrawable_defRes();

    Drawable getDrawable_failRes();

    int getWidth();

    int getHeight();

    int getRound();

    boolean isCircle();
}
