/*
 * Gives a stable device UUID: the first call stores it in SharedPreferences, and every later
 * instance reads it back from there. The singleton is built with the application context, so it
 * outlives any Activity.
 */
package com.zaltetro.ycx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.zaltetro.ycx.PSApplication;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备标识：由ANDROID_ID得出，没有时随机生成；保存后不再改变。
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static DeviceUuidFactory sInstance;
    private final UUID mUuid;

    private DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // A stored id always wins, so the value stays the same even if ANDROID_ID later changes or
        // disappears.
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id != null) {
            mUuid = UUID.fromString(id);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always gives the same
            // UUID; the random fallback is stable only because it is stored.
            mUuid = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")))
                    : UUID.randomUUID();
            // commit writes synchronously, so the id is on disk before the constructor returns.
            prefs.edit().putString(PREFS_DEVICE_ID, mUuid.toString()).commit();
        }
    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances that store different
     * ids.
     */
    public static synchronized DeviceUuidFactory getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceUuidFactory(PSApplication.getContext());
        }
        return sInstance;
    }

    public UUID getDeviceUuid() {
        return mUuid;
    }
}
