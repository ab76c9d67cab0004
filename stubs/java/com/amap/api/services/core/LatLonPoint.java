/*
 * Stand-in for the AMap search SDK (com.amap.api.services; the served versions differ from the old
 * API the app uses: another listener method, checked exceptions, success code 1000, not 0): a
 * latitude and longitude.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
