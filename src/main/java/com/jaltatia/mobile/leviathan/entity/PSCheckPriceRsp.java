/*
 * Read-only price check result. productPrice is a string, and attrId must be tested for both empty
 * and "0".
 */
package com.jaltatia.mobile.leviathan.entity;

/**
 * 价格校验的返回值; attrId 为空或 "0" 表示商品没有属性
 */
public class PSCheckPriceRsp {
	private String productId;
	private String attrId;
	private String productPrice;

	public String getProductId() {
		return productId;
	}

	public String getAttrId() {
		return attrId;
	}

	public String getProductPrice() {
		return productPrice;
	}
}
