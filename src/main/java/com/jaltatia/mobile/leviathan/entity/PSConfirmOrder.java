/*
 * Serializable order submission built through setters: product types, pay type, contact and
 * address, coordinates, and the booked date and time. Only the product list, address and latitude
 * can be read back.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 提交的订单
 */
public class PSConfirmOrder implements Serializable {
	/**
	 * The list is stored by reference, so later changes to it show in the order.
	 */
	private List<PSProdTypeInfo> pdtTypeList;
	private String payType;
	private String userId;
	private String userName;
	private String phoneNumber;
	/**
	 * Gender as a code string, the same form as in PSAddressInfo.
	 */
	private String gender;
	private String province;
	private String city;
	private String area;
	private String street;
	private String address;
	private String addressLat;
	/**
	 * Coordinates are strings, matching PSAddressInfo, so they can be copied across without
	 * conversion.
	 */
	private String addressLng;
	/**
	 * Date and time are held as separate strings, in whatever format the caller supplies.
	 */
	private String orderDate;
	private String orderTime;

	public List<PSProdTypeInfo> getPdtTypeList() {
		return pdtTypeList;
	}

	public void setPdtTypeList(List<PSProdTypeInfo> pdtTypeList) {
		this.pdtTypeList = pdtTypeList;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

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
}
