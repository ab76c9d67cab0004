/*
 * One city entry with its name, code and pinyin. It is Serializable, so Java serialization can
 * carry it.
 */
package com.zaltetro.ycx.entity;

import java.io.Serializable;

/**
 * City of the cities.json asset; pyHead is computed on the client.
 */
public class LocationCityModel implements Serializable {
    private String city;
    private String code;
    /**
     * py has no setter, so it comes only from the parsed data. pyHead is stored afterwards through
     * setPyHead.
     */
    private String py;
    private String pyHead;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPy() {
        return py;
    }

    public String getPyHead() {
        return pyHead;
    }

    public void setPyHead(String pyHead) {
        this.pyHead = pyHead;
    }
}
