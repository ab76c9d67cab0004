/*
 * Read-only holder of the WeChat payment parameters, with no setters and no constructor arguments.
 * Every field stays null until something writes the private fields directly.
 */
package com.jaltatia.mobile.leviathan.entity;

/**
 * 微信支付参数
 */
public class ServerWeChatPayParamInfo {
	private String appId;
	private String partnerId;
	private String prepayId;
	private String noncestr;
	private String timestamp;
	// 即微信的 package
	private String packageTmp;
	private String sign;

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackageTmp() {
		return packageTmp;
	}

	public String getSign() {
		return sign;
	}
}
