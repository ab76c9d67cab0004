/*
 * Stand-in for the AMap search SDK (com.amap.api.services; the served versions differ from the old
 * API the app uses: another listener method, checked exceptions, success code 1000, not 0): a
 * place: its name (title), its address within its district (snippet), its point and its area.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private final String provinceName;
    private final String provinceCode;
    private final String cityName;
    private final String cityCode;
    private final String adName;
    private final String adCode;

    /**
     * Takes the area directly, unlike AMap's PoiItem(id, point, title, snippet); this one has no
     * id.
     */
    public PoiItem(String title, String snippet, LatLonPoint latLonPoint, String provinceName,
            String provinceCode, String cityName, String cityCode, String adName, String adCode) {
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adName = adName;
        this.adCode = adCode;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdCode() {
        return adCode;
    }

    /**
     * Whether the place lies in the city given by its code ("027") or name ("武汉市"); an empty
     * city means any.
     */
    public boolean isInCity(String city) {
        // A city name prefix matches too, so "武汉" finds "武汉市".
        return city == null || city.length() == 0 || city.equals(cityCode) || cityName.startsWith(city);
    }
}
