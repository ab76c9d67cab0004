/*
 * getApp reads a static field that onCreate fills when the application starts. getCacheFolder
 * prefers the external cache and falls back to the internal one.
 */
package com.jaltatia.mobile.leviathan.application;

import android.app.Application;

import java.io.File;

/**
 * Base of the app's Application. Keeps the running instance for code that has no Context, and
 * names the cache folder.
 */
public class BaseApplication extends Application {
    public static final String TAG = "leviathan";

    private static BaseApplication app;

    /**
     * Null until onCreate has run.
     */
    public static BaseApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    /**
     * The external cache folder, or the internal one when no external storage is mounted.
     */
    public File getCacheFolder() {
        File folder = getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, and that selects
        // getCacheDir.
        return folder != null ? folder : getCacheDir();
    }
}
