/*
 * Stand-in for TalkingData's TCAgent (com.tendcloud.tenddata, not served by any registry). There
 * is no analytics service here: page starts and ends are not sent anywhere.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void init(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
