/*
 * Describes one specification of a product and its price, with an optional second level of
 * specification. All prices are strings, so any arithmetic needs parsing first. The second-level
 * fields have getters but no setters here, so they stay null until something writes the private
 * fields directly.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;

/**
 * 商品属性(规格)及价格
 */
public class PSProductAttrInfo implements Serializable {
	/**
	 * id has only a setter, so nothing reads it through this class.
	 */
	private String id;
	private String productId;
	private String productName;
	/**
	 * The product's own price, kept apart from attrPrice, the price of this specification.
	 */
	private String productPrice;
	private String attrId;
	private String attrName;
	private String attrPrice;
	// 第二级属性
	private String secondAttrId;
	private String secondAttrName;
	private String secondAttrPrice;

	public void setId(String id) {
		this.id = id;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrPrice() {
		return attrPrice;
	}

	public void setAttrPrice(String attrPrice) {
		this.attrPrice = attrPrice;
	}

	public String getSecondAttrId() {
		return secondAttrId;
	}

	public String getSecondAttrName() {
		return secondAttrName;
	}

	public String getSecondAttrPrice() {
		return secondAttrPrice;
	}
}
