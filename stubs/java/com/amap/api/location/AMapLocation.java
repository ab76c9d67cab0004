/*
 * Stand-in for the AMap location SDK (com.amap.api.location; the served 5.3.1 never delivers a fix
 * here, later ones declare checked exceptions the app does not catch): a
 * location fix with its address; getErrorCode() 0 means a fix.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A Location that only keeps the error code, error text, location type and address parts handed to
 * its setters; a new one reports error code 0 and null address fields.
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo;
    private int locationType;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String adCode;
    private String street;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
