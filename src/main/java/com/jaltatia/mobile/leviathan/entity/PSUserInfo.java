/*
 * Holds the logged-in user's data: phone number, login id and key, account balance, pay-password
 * flag, push alias and tag, and invite code. The KEY_ constants are string keys, one for each
 * field except inviteCode. The isPay string is read and written as a boolean through hasPayPwd and
 * setPayPwd.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;

public class PSUserInfo implements Serializable {

	public static final String KEY_PHONE_NUM = "key_phone_number";
	public static final String KEY_LOGIN_ID = "key_login_id";
	public static final String KEY_LOGIN_KEY = "key_login_key";
	public static final String KEY_ACCOUNT_TOTAL = "key_account_total";
	public static final String KEY_IS_PAY = "key_is_pay";
	public static final String KEY_TYPE_ID = "key_type_id";
	public static final String KEY_TAG = "key_tag";

	/**
	 * 电话号码 *
	 */
	private String phoneNumber;
	/**
	 * 账号 *
	 */
	private String loginId;
	/**
	 * 密码 *
	 */
	private String loginKey;
	/**
	 * 账户余额 *
	 */
	private String accountTotal;
	/**
	 * 是否设置支付密码 *
	 */
	private String isPay;
	/**
	 * 用于接收推送的别名
	 */
	private String typeId;
	/**
	 * 用于接收推送的标签
	 */
	private String tag;
	/**
	 * 邀请码
	 */
	private String inviteCode;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}

	public String getAccountTotal() {
		return accountTotal;
	}

	public void setAccountTotal(String accountTotal) {
		this.accountTotal = accountTotal;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	/**
	 * Only "1", with case ignored, means a pay password is set. Null, "0" or any other value gives
	 * false.
	 */
	public boolean hasPayPwd() {
		return "1".equalsIgnoreCase(isPay);
	}

	/**
	 * Writes "1" or "0", so hasPayPwd afterward returns the same boolean that was passed in.
	 */
	public void setPayPwd(boolean hasPayPwd) {
		if (hasPayPwd) {
			setIsPay("1");
		} else {
			setIsPay("0");
		}
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	/**
	 * The output includes every field except inviteCode.
	 */
	@Override
	public String toString() {
		return "PSUserInfo{" +
				"phoneNumber='" + phoneNumber + '\'' +
				", loginId='" + loginId + '\'' +
				", loginKey='" + loginKey + '\'' +
				", accountTotal='" + accountTotal + '\'' +
				", isPay='" + isPay + '\'' +
				", typeId='" + typeId + '\'' +
				", tag='" + tag + '\'' +
				'}';
	}
}
