/*
 * Holds, as strings, the category, product and attribute ids and the province, city and area that
 * a product request needs, along with the name, original, discount, sales and endTime values of
 * the item it came from. Being Serializable, it can pass from one screen to the next as a single
 * Intent extra or Bundle value. No field is checked, parsed or defaulted here, and anything not
 * set stays null.
 */
package com.zaltetro.ycx.entity.params;

import java.io.Serializable;

/**
 * Ids and location sent to getProductList_V3_0, with display values carried from the tapped item.
 */
public class GetProductParams implements Serializable {
    private String firstTypeId;
    private String typeId;
    private String productId;
    private String productAttrId;
    private String productName;
    /**
     * original, discount and endTime are stored as the exact text they were set to; no arithmetic
     * and no date parsing happen on them here.
     */
    private String original;
    private String discount;
    private String sales;
    private String endTime;
    /**
     * The same province, city and area trio that AddressParams holds, kept here as separate
     * fields.
     */
    private String province;
    private String city;
    private String area;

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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductAttrId() {
        return productAttrId;
    }

    public void setProductAttrId(String productAttrId) {
        this.productAttrId = productAttrId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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
