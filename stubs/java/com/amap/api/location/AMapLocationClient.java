/*
 * Stand-in for the AMap location SDK (com.amap.api.location; the served 5.3.1 never delivers a fix
 * here, later ones declare checked exceptions the app does not catch): the
 * location client. There is no GPS or location service here: each startLocation reads the system
 * property "amap.location" ("lat,lng" optionally followed by ",province,city,cityCode,district,
 * adCode,street") and hands the listener, once, on the main thread, that fix, or when the property
 * is unset or malformed a failed one (error code 13, no location source).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "amap.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Sends a single fix per call whatever setOnceLocation or setInterval say, while the SDK,
     * unless set to once, keeps sending fixes at the interval until stopLocation.
     */
    public void startLocation() {
        started = true;
        final AMapLocation location = readLocation(System.getProperty(LOCATION_PROPERTY), option.needAddress);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private static AMapLocation readLocation(String setting, boolean needAddress) {
        AMapLocation location = new AMapLocation("lbs");
        String[] parts = setting == null ? new String[0] : setting.split(",", -1);
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.setErrorCode(13);
            location.setErrorInfo("no location source: system property " + LOCATION_PROPERTY
                    + (setting == null ? " is not set" : " is not lat,lng[,...]: " + setting));
            return location;
        }
        location.setLocationType(1);
        if (needAddress) {
            location.setProvince(part(parts, 2));
            location.setCity(part(parts, 3));
            location.setCityCode(part(parts, 4));
            location.setDistrict(part(parts, 5));
            location.setAdCode(part(parts, 6));
            location.setStreet(part(parts, 7));
        }
        return location;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }
}
