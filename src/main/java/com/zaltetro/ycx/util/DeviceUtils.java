/*
 * Returns the default display's size in pixels as a Point, with width in x and height in y, read
 * through the window manager service of the given context.
 */
package com.zaltetro.ycx.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DeviceUtils {

    public static Point getDeviceWidthAndHeightInfo(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize;
    }

}
