/*
 * Read-only amount and unit strings, with no constructor or setters.
 */
package com.jaltatia.mobile.leviathan.entity;

/**
 * 分享得到的优惠
 */
public class CouponObject {
	private String money;
	private String unit;

	public String getMoney() {
		return money;
	}

	public String getUnit() {
		return unit;
	}
}
