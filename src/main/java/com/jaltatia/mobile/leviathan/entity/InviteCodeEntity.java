/*
 * Holds invitation data for sharing: the invite code, a default cash amount, share title and
 * description, SMS share text and a cash total, all as strings. It is Serializable and exposes
 * only getters and setters.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;

public class InviteCodeEntity implements Serializable {
	private String inviteCode;// 邀请码
	/**
	 * Kept as text; no numeric form or currency is enforced here.
	 */
	private String money;// 推广默认现金
	private String shareDesc;//分享内容
	private String shareTitle;//分享标题
	private String smsContent;//短信分享内容
	private String cashTotal;//现金总额

	public String getInviteCode() {
		return inviteCode;
	}
	public String getMoney() {
		return money;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	public void setMoney(String money) {
		this.money = money;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setCashTotal(String cashTotal) {
		this.cashTotal = cashTotal;
	}

	public String getCashTotal() {
		return cashTotal;
	}

	/**
	 * Only inviteCode and money appear in the output. The share texts and the cash total are left
	 * out.
	 */
	@Override
	public String toString() {
		return "InviteCodeEntity{" +
				"inviteCode='" + inviteCode + '\'' +
				", money='" + money + '\'' +
				'}';
	}
}
