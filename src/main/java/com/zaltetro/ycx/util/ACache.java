/*
 * Stores string values in files, one per key, with one instance shared through get. put writes an
 * expiry header line and then the value; getAsString parses that header, reads the rest as the
 * value, and deletes the file if the expiry has passed. Writes are serialized on the instance, and
 * an expired entry is removed only when it is next read.
 */
package com.zaltetro.ycx.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件缓存：每个key一个文件，放在应用缓存目录的ACache下。
 * The first line of a file is the time in milliseconds at which the entry expires, 0 for never.
 */
public class ACache {
    private static final String TAG = "ACache";
    /**
     * Built on the first get and kept for the life of the process; it holds only a directory, not
     * the Context.
     */
    private static ACache sCache;
    private final File mCacheDir;

    /**
     * mkdirs runs once, here, so a directory removed later is not recreated by put.
     */
    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public static synchronized ACache get(Context context) {
        if (sCache == null) {
            // Lives under the system cache directory, so the system may clear entries before they
            // expire.
            sCache = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return sCache;
    }

    public void put(String key, String value) {
        // An expiry of 0 is the marker getAsString treats as never expiring.
        write(key, 0, value);
    }

    /**
     * @param saveTime 保存的时间，单位：秒
     */
    public void put(String key, String value, int saveTime) {
        // Multiplying by 1000L keeps the sum in long: saveTime 3,000,000 seconds gives
        // 3,000,000,000 ms, which would overflow int. For saveTime 60 the entry expires 60,000 ms
        // after now.
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    /**
     * @return the value, or null when there is none or it has expired
     */
    public String getAsString(String key) {
        // The key is used as the file name unchanged, so it must be a valid file name.
        File file = new File(mCacheDir, key);
        if (!file.exists()) {
            return null;
        }
        StringBuilder value = new StringBuilder();
        long expireTime;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            // An empty file makes readLine return null, and parseLong throws NumberFormatException
            // on null or a bad header; both end in the catch and give null.
            expireTime = Long.parseLong(reader.readLine());
            char[] buffer = new char[4096];
            int count;
            // Everything after the first newline is the value, including any newlines of its own,
            // so multi-line values come back whole.
            while ((count = reader.read(buffer)) != -1) {
                value.append(buffer, 0, count);
            }
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "getAsString", e);
            return null;
        } finally {
            close(reader);
        }
        // Expiry is checked only after the reader is closed, so the file can be deleted.
        if (expireTime != 0 && System.currentTimeMillis() > expireTime) {
            file.delete();
            return null;
        }
        return value.toString();
    }

    /**
     * FileOutputStream truncates an existing file, so a put for an existing key replaces its value
     * and expiry.
     */
    private synchronized void write(String key, long expireTime, String value) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(mCacheDir, key)), "UTF-8");
            // The header line must come first; getAsString reads exactly one line as the expiry.
            writer.write(expireTime + "\n");
            writer.write(value);
        } catch (IOException e) {
            Log.e(TAG, "put", e);
        } finally {
            close(writer);
        }
    }

    /**
     * Null-tolerant, so finally blocks can call it when opening the stream failed.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
        }
    }
}
