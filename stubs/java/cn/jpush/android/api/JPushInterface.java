/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api, not served by any registry).
 * There is no push service here: init, the alias and the stopped flag are kept in memory, an alias
 * is reported as set, and no push ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean inited;
    private static boolean pushStopped;
    private static String alias;

    public static synchronized void init(Context context) {
        inited = true;
    }

    /**
     * Keeps the alias; the callback gets code 0 (set) on the main thread.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            JPushInterface.alias = alias;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, Collections.<String>emptySet());
                }
            });
        }
    }

    /**
     * Only sets the flag isPushStopped returns; the JPush SDK's stopPush also halts its push
     * service until resumePush.
     */
    public static synchronized void stopPush(Context context) {
        pushStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }
}
