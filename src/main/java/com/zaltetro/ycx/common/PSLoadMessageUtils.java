/*
 * Static helpers that start message loading and hand out the image loader. They keep no state of
 * their own, relying on the MessageManagerUtils and ImageLoader singletons, and the two can be
 * called in any order.
 */
package com.zaltetro.ycx.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaltetro.ycx.util.MessageManagerUtils;

/**
 * 加载消息和图片的入口。
 */
public class PSLoadMessageUtils {

    /**
     * Loads the messages newer than the stored time stamp into the local database.
     */
    public static void readyToLoadMessage(Context context) {
        MessageManagerUtils.getInstance().readyToLoadAllMessage(context,
                MessageManagerUtils.getMessageTimeStamp(context));
    }

    /**
     * The shared image loader, set up with the default configuration on first use.
     */
    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Init runs only on first use. The application context is passed so the process-wide
            // singleton holds no Activity.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }
}
