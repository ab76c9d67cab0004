/*
 * Wraps an AMap location client in a process-wide instance tied to the application context, so
 * holding it does not keep an Activity alive. The client is built on the first startLocation with
 * battery-saving, one-shot, address-including options, and reused until destroy. Every callback is
 * forwarded to the current listener, while only error-free fixes are kept as the static last
 * location.
 */
package com.zaltetro.ycx.model;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位的封装，整个应用共用一个实例。
 * Each startLocation asks for one fix and hands it to the one listener set last. destroy releases
 * the client; a later startLocation makes a new one.
 */
public class LocationService implements AMapLocationListener {
    private static LocationService sInstance;
    /**
     * Static, so it survives destroy and can still be read through getLastLocation after the
     * client is released.
     */
    private static AMapLocation sLastLocation;

    private final Context mContext;
    private AMapLocationClient mClient;
    private OnLocationChangeListener mListener;

    private LocationService(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads calling at once cannot create two instances; the context from
     * the first call is the one kept.
     */
    public static synchronized LocationService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationService(context);
        }
        return sInstance;
    }

    /**
     * @return the last successful fix, or null before the first one
     */
    public static AMapLocation getLastLocation() {
        return sLastLocation;
    }

    /**
     * Replaces any earlier listener. Passing null stops the forwarding, but successful fixes are
     * still stored.
     */
    public void setOnLocationChangeListener(OnLocationChangeListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        if (mClient == null) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // With setOnceLocation the client stops after one result, so every further fix needs
            // another startLocation call on the same client.
            option.setNeedAddress(true);
            option.setOnceLocation(true);
            mClient = new AMapLocationClient(mContext);
            mClient.setLocationOption(option);
            mClient.setLocationListener(this);
        }
        mClient.startLocation();
    }

    public void stopLocation() {
        if (mClient != null) {
            mClient.stopLocation();
        }
    }

    public void destroy() {
        if (mClient != null) {
            mClient.stopLocation();
            mClient.onDestroy();
            mClient = null;
        }
        // destroy drops the listener as well, so a listener set before destroy must be set again
        // before the next startLocation.
        mListener = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 means success. A failed result, or null, still reaches the listener, which
        // must check it itself.
        if (location != null && location.getErrorCode() == 0) {
            sLastLocation = location;
        }
        if (mListener != null) {
            mListener.onChangeLocation(location);
        }
    }

    public interface OnLocationChangeListener {
        void onChangeLocation(AMapLocation location);
    }
}
