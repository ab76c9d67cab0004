/*
 * Stand-in for the AMap location SDK (com.amap.api.location; the served 5.3.1 never delivers a fix
 * here, later ones declare checked exceptions the app does not catch): receives
 * the fixes of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
