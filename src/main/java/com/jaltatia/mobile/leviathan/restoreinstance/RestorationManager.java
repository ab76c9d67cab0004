/*
 * Forwards saving and restoring to Util. Restoring fills the fields first and calls the listener
 * afterwards, so the listener sees the restored values.
 */
package com.jaltatia.mobile.leviathan.restoreinstance;

import android.os.Bundle;

/**
 * Public entry to Util: saves and restores the @Restore fields of a @RestoreInstanceState class.
 */
public class RestorationManager {

    public static void save2State(Object obj, Bundle outState) {
        Util.save2State(obj, outState);
    }

    /**
     * The listener, when given, is told once the fields are filled.
     */
    public static void loadFromState(Object obj, Bundle state, OnRestoreListener listener) {
        Util.loadFromState(obj, state);
        if (listener != null) {
            listener.onRestored(obj);
        }
    }

    /**
     * Receives the same object that was passed to loadFromState.
     */
    public interface OnRestoreListener {
        void onRestored(Object obj);
    }
}
