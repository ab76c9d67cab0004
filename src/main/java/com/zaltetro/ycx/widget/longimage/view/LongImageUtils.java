/*
 * Chained builder: with creates a wrapper around whatever LongImageLoadUtils2.with() returns, and
 * load, setListener and into forward to that loader in turn. setListener adapts the loader's
 * callbacks: a downloaded File becomes a FileInputStream, and the failure message is dropped.
 */
package com.zaltetro.ycx.widget.longimage.view;

import android.content.Context;
import android.view.View;

import com.zaltetro.ycx.ui.gooddetails.longimage.LongImageLoadUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Long image loading for a LongImageView, which takes the image as a stream. The download and its
 * file cache are LongImageLoadUtils2's (one loader for the whole app, so the latest call's listener
 * and view win); this hands the cached file on as a stream.
 */
public class LongImageUtils {

    private LongImageLoadUtils2 mLoader = LongImageLoadUtils2.with();

    /**
     * Returns a new wrapper on every call; the context is not kept.
     */
    public static LongImageUtils with(Context context) {
        return new LongImageUtils();
    }

    public LongImageUtils load(String url) {
        mLoader.load(url);
        return this;
    }

    public LongImageUtils setListener(final OnLoadResultListener listener) {
        mLoader.setListener(new LongImageLoadUtils2.OnLoadResultListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(File file) {
                InputStream inputStream;
                try {
                    // A file that cannot be opened is reported through onFailure, so the listener
                    // gets either a stream or a failure, not both.
                    inputStream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    listener.onFailure();
                    return;
                }
                // The stream is handed over open and is not closed here.
                listener.onSuccess(inputStream);
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure();
            }
        });
        return this;
    }

    public void into(View longImageView) {
        mLoader.into(longImageView);
    }

    public interface OnLoadResultListener {
        void onStart();

        void onSuccess(InputStream is);

        void onFailure();
    }
}
