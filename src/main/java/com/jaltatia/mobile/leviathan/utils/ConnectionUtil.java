/*
 * Answers whether any network is connected and whether the active one is a 2G-class mobile link,
 * both from the active NetworkInfo of the application's ConnectivityManager.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jaltatia.mobile.leviathan.application.BaseApplication;

/**
 * Network state of the running application, read through BaseApplication.getApp().
 */
public class ConnectionUtil {

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // With no active network the info is null, which counts as unavailable, and a network that
        // is still connecting also counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * True only on a mobile connection of the 2G class (GPRS, EDGE, CDMA, 1xRTT, iDEN).
     */
    public static boolean is2GNetwork() {
        NetworkInfo info = getActiveNetworkInfo();
        // Wi-Fi and other non-mobile types return false, however slow they are.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            // Any other subtype, such as LTE or an unknown one, counts as not 2G.
            default:
                return false;
        }
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
