/*
 * Abstraction over an image loader: it loads a path into an ImageView with options, clears the
 * memory and disc caches, and pauses, resumes or stops loading.
 */
package com.jaltatia.mobile.leviathan.image;

import android.widget.ImageView;

/**
 * Image loading engine, see UILImageManagerImpl.
 */
public interface IImageManager {

    void load(String path, ImageView imageView, IImageOptions options);

    void clearMemoryCache();

    void clearDiscCache();

    void resume();

    void pause();

    void stop();
}
