/*
 * Read-only order result: orderId, total and yxTotal, all strings.
 */
package com.jaltatia.mobile.leviathan.entity;

/**
 * 下单的返回值
 */
public class PSConfirmOrderRsp {
	private String orderId;
	private String total;
	private String yxTotal;

	public String getOrderId() {
		return orderId;
	}

	public String getTotal() {
		return total;
	}

	public String getYxTotal() {
		return yxTotal;
	}
}
