/*
 * Stand-in for the old Umeng Social SDK (com.umeng.socialize, not served by any registry): the
 * QZone login handler. There is no QQ app here, so adding it changes nothing.
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler {

    public QZoneSsoHandler(Context context, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
