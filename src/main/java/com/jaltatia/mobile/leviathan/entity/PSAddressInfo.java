/*
 * Serializable address record with setters for everything except id, which can only be read.
 * gender and flag are codes kept as strings, and the coordinates are strings too.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class PSAddressInfo implements Serializable {
	/**
	 * Has a getter but no setter, so code here cannot assign it.
	 */
	private String id;
	private String userId;
	private String userName;
	private String phoneNumber;
	// "0" 先生, "1" 女士
	private String gender;
	private String province;
	private String city;
	/**
	 * Code and name are set separately, so cityCode must be kept matching city by whoever sets
	 * them.
	 */
	private String cityCode;
	private String area;
	private String areaCode;
	private String street;
	private String address;
	/**
	 * Kept as strings, so numeric use needs parsing, and an empty or malformed value fails at that
	 * point.
	 */
	private String addressLat;
	private String addressLng;
	// "1" 默认地址
	private String flag;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getGender() {
		return gender;
	}

	/**
	 * Takes the code string noted at the field, "0" or "1", not a display word.
	 */
	public void setGender(String gender) {
		this.gender = gender;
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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getStreet() {
		return street;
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

	public String getAddressLng() {
		return addressLng;
	}

	public void setAddressLng(String addressLng) {
		this.addressLng = addressLng;
	}

	public String getFlag() {
		return flag;
	}

	/**
	 * "1" marks the default address; no other value is given a meaning here.
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
