/*
 * Holds an account's balance, coupon count and order count as plain strings, with getters, setters
 * and a toString that prints all three. Being Serializable, an instance can be written whole by
 * Java serialization.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;

public class AccountMoneyInfo implements Serializable {
	/**
	 * No numeric check is made on set, so any text is stored as given.
	 */
	private String accountTotal;
	private String couponsCount;
	private String orderCount;
	public String getAccountTotal() {
		return accountTotal;
	}
	public void setAccountTotal(String accountTotal) {
		this.accountTotal = accountTotal;
	}
	public String getCouponsCount() {
		return couponsCount;
	}
	public void setCouponsCount(String couponsCount) {
		this.couponsCount = couponsCount;
	}
	public String getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}
	@Override
	public String toString() {
		return "AccountMoneyInfo{" +
				"accountTotal='" + accountTotal + '\'' +
				", couponsCount='" + couponsCount + '\'' +
				", orderCount='" + orderCount + '\'' +
				'}';
	}
}
