/*
 * Order form filled field by field through setters, then serialized whole: contact, region and
 * street, address with coordinates, the chosen date and time, the pay type and the ordered product
 * types. Most fields are write-only here; only address, addressLat and pdtTypeList can be read
 * back.
 */
package com.zaltetro.ycx.entity.order;

import java.io.Serializable;
import java.util.List;

/**
 * Body of checkPrice_V3_0 and order_V3_0, sent as Gson JSON: the field names are the wire keys.
 */
public class ConfirmOrder implements Serializable {
    private String userName;
    private String phoneNumber;
    private String gender;
    private String province;
    private String city;
    private String area;
    private String street;
    private String address;
    /**
     * Coordinates are strings, so their format reaches the server unchanged; no parsing or range
     * check happens here.
     */
    private String addressLat;
    private String addressLng;
    private String orderDate;
    private String orderTime;
    private String payType;
    /**
     * Holds the list reference itself, so items added later through getPdtTypeList still go out. A
     * field left null is dropped from the JSON, since Gson skips nulls by default.
     */
    private List<OrderProductType> pdtTypeList;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressLat() {
        return addressLat;
    }

    public void setAddressLat(String addressLat) {
        this.addressLat = addressLat;
    }

    public void setAddressLng(String addressLng) {
        this.addressLng = addressLng;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public List<OrderProductType> getPdtTypeList() {
        return pdtTypeList;
    }

    public void setPdtTypeList(List<OrderProductType> pdtTypeList) {
        this.pdtTypeList = pdtTypeList;
    }
}
