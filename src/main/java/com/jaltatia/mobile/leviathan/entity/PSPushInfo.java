/*
 * Holds where a push message redirects to, as a type plus a parameter, both read-only.
 */
package com.jaltatia.mobile.leviathan.entity;

/**
 * 推送的附加信息
 */
public class PSPushInfo {
	private String redirectType;
	private String redirectParam;

	public String getRedirectType() {
		return redirectType;
	}

	public String getRedirectParam() {
		return redirectParam;
	}
}
