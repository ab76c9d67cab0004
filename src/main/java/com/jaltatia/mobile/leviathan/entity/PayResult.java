/*
 * Parses a raw payment result into its status by splitting on semicolons and stripping the
 * surrounding braces.
 */
package com.jaltatia.mobile.leviathan.entity;

/**
 * 支付宝支付结果, 由形如 resultStatus={9000};memo={...};result={...} 的字符串解析
 *
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		// A null rawResult throws NullPointerException. If no resultStatus item is present the
		// status stays null, and if it appears twice the last one wins.
		for (String item : rawResult.split(";")) {
			item = item.trim();
			if (item.startsWith("resultStatus=")) {
				resultStatus = getValue(item.substring("resultStatus=".length()));
			}
		}
	}

	/**
	 * 取出 {} 中的内容
	 */
	private static String getValue(String content) {
		if (content.startsWith("{") && content.endsWith("}")) {
			return content.substring(1, content.length() - 1);
		}
		return content;
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
