/*
 * Prepares local images for upload. getimage downsamples a file by powers of two and writes a JPEG
 * copy to the temp directory; rotateBitmap rewrites a photo upright from its EXIF orientation;
 * getMediaImage lists image paths from MediaStore, newest first. The methods share no state.
 */
package com.zaltetro.ycx.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片前的处理：压缩，按拍照方向旋转，列出本地图片。
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";
    /**
     * Longest side, in pixels, of an image prepared for upload.
     */
    private static final int MAX_SIDE = 1280;

    private ImageUtils() {
        throw new AssertionError("此类不可以实例化");
    }

    /**
     * Scales the image down by powers of two until its longer side is at most MAX_SIDE and writes
     * it as JPEG to the temporary directory under the source's file name, which the server keeps it by.
     *
     * @return the compressed file, or the original file when it cannot be decoded
     */
    public static File getimage(String srcPath) throws FileNotFoundException {
        File src = new File(srcPath);
        if (!src.exists()) {
            throw new FileNotFoundException(srcPath);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Integer division by a power of two: a 4000x3000 image gives 4000, then 2000, then 1000 ≤
        // 1280, so sampleSize 4 and about 1000x750. If the bounds cannot be read, the size is not
        // above MAX_SIDE and sampleSize stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // The same Options object is reused, so the second decode keeps inSampleSize and loads
        // real pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return src;
        }
        FileOutputStream fos = null;
        try {
            // Output keeps the source's name in one shared temp directory, so two sources with the
            // same name overwrite each other's output.
            File file = new File(System.getProperty("java.io.tmpdir"), src.getName());
            fos = new FileOutputStream(file);
            // Always JPEG at quality 80, whatever the source format, even though the name and
            // extension are kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "getimage " + srcPath, e);
            return src;
        } finally {
            // Recycled in finally, after compress has written the file, so both the return and
            // error paths free the pixels.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "getimage", e);
                }
            }
        }
    }

    /**
     * Turns a photo upright in place, by the orientation that the camera wrote into its EXIF data.
     */
    public static void rotateBitmap(String path) {
        int degree;
        try {
            // A missing tag counts as normal; normal and mirrored orientations return without
            // touching the file.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            } else {
                return;
            }
        } catch (IOException e) {
            Log.e(TAG, "rotateBitmap " + path, e);
            return;
        }
        // Decoded at full size with no sampling, unlike getimage.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 and 270 degrees the result swaps width and height; filtering is on for smoother
        // edges.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        FileOutputStream fos = null;
        try {
            // Overwrites the source file itself. The compressed JPEG carries no EXIF orientation,
            // so a second call leaves the image as it is.
            fos = new FileOutputStream(path);
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            Log.e(TAG, "rotateBitmap " + path, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "rotateBitmap", e);
                }
            }
        }
    }

    /**
     * 获取手机中所有图片的路径，最新的在前。
     */
    public static List<String> getMediaImage(Context context) {
        List<String> paths = new ArrayList<>();
        // Only the DATA column is read, so each entry is a file path as MediaStore records it.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor, for example when the query cannot run, gives an empty list rather than an
        // exception.
        if (cursor == null) {
            return paths;
        }
        try {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return paths;
    }
}
