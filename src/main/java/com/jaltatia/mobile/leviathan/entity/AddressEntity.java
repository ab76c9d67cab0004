/*
 * Serializable place record that cannot change: the constructor sets all ten fields at once and
 * only getters follow, so a change needs a new instance.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;

/**
 * 地图上选取的地点
 *
 */
public class AddressEntity implements Serializable {
	private String title;
	private String detailAddressInfo;
	private String provinceName;
	/**
	 * City and area keep a code and a name side by side, while the province has only a name.
	 */
	private String cityCode;
	private String cityName;
	private String areaCode;
	private String areaName;
	/**
	 * Latitude and longitude are doubles here, unlike the string coordinates in PSAddressInfo.
	 */
	private double lat;
	private double lng;
	private String text;

	/**
	 * Argument order must match: the two doubles come as lat then lng, after areaName and before
	 * text.
	 */
	public AddressEntity(String title, String detailAddressInfo, String provinceName, String cityCode,
			String cityName, String areaCode, String areaName, double lat, double lng, String text) {
		this.title = title;
		this.detailAddressInfo = detailAddressInfo;
		this.provinceName = provinceName;
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.areaCode = areaCode;
		this.areaName = areaName;
		this.lat = lat;
		this.lng = lng;
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public String getDetailAddressInfo() {
		return detailAddressInfo;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getText() {
		return text;
	}
}
