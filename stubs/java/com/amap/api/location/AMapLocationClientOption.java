/*
 * Stand-in for the AMap location SDK (com.amap.api.location; the served 5.3.1 never delivers a fix
 * here, later ones declare checked exceptions the app does not catch): the
 * options of an AMapLocationClient. A fix here comes from a setting (see AMapLocationClient), so
 * only needAddress, which decides whether the fix carries its address, changes it.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    boolean needAddress = true;

    /**
     * The mode is dropped here; in the SDK it chooses network only, GPS only or both.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        return this;
    }
}
