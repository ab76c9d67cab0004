/*
 * City-list row whose fields are all filled through setters and whose compareTo gives the sort
 * order. firstLetter and py must therefore be set on every row before the list is sorted. cities
 * holds a nested LocationCityModel list.
 */
package com.zaltetro.ycx.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Row of the city list. Cities sort by first letter, then by pinyin.
 */
public class SortModel implements Comparable<SortModel>, Serializable {
    private String cityId;
    private String cityName;
    private String province;
    private String area;
    private String py;
    private String pyHead;
    private String firstLetter;
    private List<LocationCityModel> cities;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getPyHead() {
        return pyHead;
    }

    public void setPyHead(String pyHead) {
        this.pyHead = pyHead;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public List<LocationCityModel> getCities() {
        return cities;
    }

    public void setCities(List<LocationCityModel> cities) {
        this.cities = cities;
    }

    @Override
    public int compareTo(SortModel another) {
        // String.compareTo is case-sensitive and goes by UTF-16 code, so "B" (66) sorts before "a"
        // (97). A null firstLetter on either side throws NullPointerException.
        int ret = firstLetter.compareTo(another.firstLetter);
        if (ret == 0) {
            // A tie on firstLetter falls to py: under "A", "anshan" sorts before "anyang" because
            // "s" precedes "y" at the third letter. Equal py returns 0.
            ret = py.compareTo(another.py);
        }
        return ret;
    }
}
