/*
 * Holds, as plain strings, the fields of a like-product request: start and end values, the
 * first-type and type ids, and a province, city and area. No field is checked, parsed or
 * defaulted, and an unset one stays null.
 */
package com.zaltetro.ycx.entity.params;

public class GetLikeProductParams {
    private String start;
    private String end;
    private String firstTypeId;
    private String typeId;
    /**
     * These three repeat the fields of AddressParams but are held directly here, not as an
     * AddressParams object.
     */
    private String province;
    private String city;
    private String area;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getFirstTypeId() {
        return firstTypeId;
    }

    public void setFirstTypeId(String firstTypeId) {
        this.firstTypeId = firstTypeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
