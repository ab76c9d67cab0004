/*
 * Finds resource ids from names at run time through Resources.getIdentifier, with one public
 * method per resource type, all searching the context's own package.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the running package. An unknown name gives 0.
 */
public class ResourceUtil {

    public static int getViewIdByName(Context context, String name) {
        return getIdByName(context, name, "id");
    }

    public static int getLayoutIdByName(Context context, String name) {
        return getIdByName(context, name, "layout");
    }

    public static int getStyleIdByName(Context context, String name) {
        return getIdByName(context, name, "style");
    }

    public static int getStrArrIdByName(Context context, String name) {
        return getIdByName(context, name, "array");
    }

    private static int getIdByName(Context context, String name, String type) {
        // The type string must match the resource kind, e.g. "layout"; getIdentifier searches by
        // name at run time instead of using a compiled R constant.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
