/*
 * Callback pair for payment results: one for success, and one for failure with a message.
 */
package com.jaltatia.mobile.leviathan.entity;

public interface PSPayCallBack {
	void onPaySuccess(Object object);

	void onPayFailure(Object object, String errorMsg);
}
