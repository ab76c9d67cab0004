/*
 * Stand-in for umeng analytics' MobclickAgent (com.umeng.analytics; the served umsdk common has no
 * onSocialEvent). There is no analytics service here: each call is recorded in memory only, as one
 * line, and getEvents() reads them back.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.social.UMPlatformData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<String>();

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("event " + eventId + " " + map);
    }

    public static void onPageStart(String pageName) {
        record("pageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        record("pageEnd " + pageName);
    }

    public static void onProfileSignIn(String userId) {
        record("signIn " + userId);
    }

    public static void onSocialEvent(Context context, UMPlatformData... platforms) {
        record("social " + Arrays.toString(platforms));
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    private static synchronized void record(String event) {
        events.add(event);
    }
}
