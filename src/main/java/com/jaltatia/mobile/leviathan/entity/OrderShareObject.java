/*
 * Serializable, read-only share content: title, description, link and a money value, all strings
 * with getters only.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;

/**
 * 订单分享内容
 */
public class OrderShareObject implements Serializable {
	private String title;
	private String desc;
	private String shareUrl;
	// 分享可得的余额
	private String money;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getMoney() {
		return money;
	}
}
