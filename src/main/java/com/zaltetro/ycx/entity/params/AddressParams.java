/*
 * Holds the province, city and area of a place as three unchecked strings; any field left unset
 * stays null, and being Serializable the object can travel whole in an Intent extra or Bundle.
 */
package com.zaltetro.ycx.entity.params;

import java.io.Serializable;

public class AddressParams implements Serializable {
    private String province;
    private String city;
    private String area;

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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
