/*
 * Static helpers that load a Bitmap from a URL or a local file and write one as a PNG to external
 * storage. Failures are logged rather than thrown, except the FileNotFoundException of
 * getLocalBitmapByFilePath, which the caller must handle.
 */
package com.zaltetro.ycx.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的下载和保存；保存的图片放在外部存储的yicaxie目录下。
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    private ImageUtils() {
        // Throwing in the private constructor blocks instantiation even through reflection.
        throw new AssertionError("此类不可以实例化");
    }

    /**
     * Downloads on the calling thread, so it must not run on the main thread.
     *
     * @return the image, or null when it could not be loaded
     */
    public static Bitmap downLoadImageByUri(Context context, String uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            // With both timeouts at 10 seconds, an unreachable host fails with an IOException
            // after about 10 s to connect, and a stalled reply after 10 s without data.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // An HTTP error status makes getInputStream throw, which lands in the catch below and
            // returns null.
            InputStream is = connection.getInputStream();
            try {
                // decodeStream returns null for bytes that are not an image, so a null result can
                // also come from a successful download of non-image data.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "downLoadImageByUri " + uri, e);
            return null;
        } finally {
            // Runs on every path, after the stream has been closed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A missing or unreadable file throws FileNotFoundException to the caller, and a file that is
     * not an image gives null. The stream is always closed, and a close error is only logged.
     */
    public static Bitmap getLocalBitmapByFilePath(File file) throws FileNotFoundException {
        FileInputStream fis = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(fis);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                Log.e(TAG, "getLocalBitmapByFilePath", e);
            }
        }
    }

    /**
     * Saves as PNG to yicaxie/fileName on external storage; a null bitmap saves nothing.
     */
    public static void saveBitmapToSDCard(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return;
        }
        // The path is rebuilt from the external storage root on each call. The result of mkdirs is
        // not checked, so a folder that cannot be made shows up as an IOException from
        // FileOutputStream, which is logged.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/yicaxie", fileName);
        file.getParentFile().mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect; a file of the same name is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapToSDCard " + fileName, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "saveBitmapToSDCard", e);
                }
            }
        }
    }
}
