/*
 * Hides the soft keyboard: the view's window token tells InputMethodManager which window's input
 * to close.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    /**
     * Hides the soft keyboard shown for the view's window. A null view does nothing.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard whether the user or the system brought it up.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
