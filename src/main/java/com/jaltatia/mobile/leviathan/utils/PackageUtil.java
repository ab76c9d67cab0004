/*
 * Reads the running app's versionName from the PackageManager entry for its own package name.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    /**
     * versionName of the running package, or null if the package manager cannot tell.
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
