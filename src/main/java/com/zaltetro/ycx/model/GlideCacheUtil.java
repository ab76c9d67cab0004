/*
 * Reports how many bytes Glide's disk cache takes and empties it, both through one lazily created
 * shared instance. The size comes from walking the cache folder on disk, and the clearing is done
 * by Glide itself.
 */
package com.zaltetro.ycx.model;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * Size and clearing of Glide's disk cache, which lives in the app cache directory.
 */
public class GlideCacheUtil {
    private static GlideCacheUtil sInstance;

    public static GlideCacheUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GlideCacheUtil();
        }
        return sInstance;
    }

    /**
     * Total bytes of the files under the Glide disk cache directory.
     */
    public long getCacheSize(Context context) {
        // The folder is the app cache directory plus Glide's default disk-cache folder name, so a
        // disk cache placed elsewhere by a custom Glide setup is not counted.
        return getFolderSize(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR));
    }

    /**
     * Glide may clear its disk cache only off the main thread, so a call from the main thread
     * clears it on a new thread.
     */
    public void clearImageDiskCache(final Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    /**
     * Sums file lengths recursively: a folder holding a 100-byte a.jpg and a subfolder with a
     * 50-byte b.jpg gives 150. When listFiles returns null, as for a plain file or a missing path,
     * file.length() is used, which is 0 for a missing path.
     */
    private long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        for (File child : files) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }
}
