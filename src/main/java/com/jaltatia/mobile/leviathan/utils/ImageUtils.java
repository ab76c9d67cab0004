/*
 * Scales bitmaps and crops them to rounded corners or a circle. Both crops go through clip, which
 * first paints a rounded mask and then draws the source into it.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap transforms for image loading. Each returns a new bitmap and leaves the source alone.
 */
public class ImageUtils {

    public static Bitmap toZoomBitmap(Bitmap src, int width, int height) {
        // Width and height are used as given, so the aspect ratio changes unless the caller keeps
        // it; true asks for bilinear filtering.
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * Source and target rectangles are both the whole bitmap, so the output has the source's size
     * with each corner rounded by pixels.
     */
    public static Bitmap toRoundCorner(Bitmap src, int pixels) {
        Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        return clip(src, rect, rect, pixels);
    }

    /**
     * Crops the centred square of the source to a circle.
     */
    public static Bitmap toCircleBitmap(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        int left = (src.getWidth() - size) / 2;
        int top = (src.getHeight() - size) / 2;
        // For a 300x200 source, size is 200, left is 50 and top is 0, so the area (50,0)-(250,200)
        // is drawn into 200x200 with radius 100, which makes a full circle.
        return clip(src, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), size / 2f);
    }

    private static Bitmap clip(Bitmap src, Rect from, Rect to, float radius) {
        Bitmap output = Bitmap.createBitmap(to.width(), to.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(to), radius, radius, paint);
        // With SRC_IN, the bitmap drawn next keeps only the pixels that fall on the opaque rounded
        // rectangle already drawn; everything outside stays transparent in the ARGB_8888 output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, from, to, paint);
        return output;
    }
}
