/*
 * Carries the result of an app version check: a version string and an info string for iOS and for
 * Android, plus one download URL. Each field is a plain String reached only through its getter and
 * setter. Nothing is validated or derived, and every field stays null until it is set.
 */
package com.zaltetro.ycx.entity.respond;

public class CheckVersionResult {

    private String iosAppVersion;
    private String androidAppVersion;
    /**
     * A single URL shared by both platforms; there is no separate per-platform download field.
     */
    private String downUrl;
    private String iosAppVersionInfo;
    private String androidAppVersionInfo;

    public String getIosAppVersion() {
        return iosAppVersion;
    }

    public void setIosAppVersion(String iosAppVersion) {
        this.iosAppVersion = iosAppVersion;
    }

    public String getAndroidAppVersion() {
        return androidAppVersion;
    }

    public void setAndroidAppVersion(String androidAppVersion) {
        this.androidAppVersion = androidAppVersion;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getIosAppVersionInfo() {
        return iosAppVersionInfo;
    }

    public void setIosAppVersionInfo(String iosAppVersionInfo) {
        this.iosAppVersionInfo = iosAppVersionInfo;
    }

    public String getAndroidAppVersionInfo() {
        return androidAppVersionInfo;
    }

    public void setAndroidAppVersionInfo(String androidAppVersionInfo) {
        this.androidAppVersionInfo = androidAppVersionInfo;
    }
}
