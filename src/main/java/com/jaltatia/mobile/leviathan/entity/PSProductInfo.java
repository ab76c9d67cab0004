/*
 * Models a product as the server sends it and, at the same time, one line of the shopping cart,
 * with local selection state added to the server fields. Prices, quantity and amount are strings,
 * so sums or comparisons need parsing. attrList holds PSProductAttrInfo entries, and attrId,
 * attrName and attrPrice mirror those fields for a single specification. Copies are made with
 * clone, which is shallow.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品, 也是购物车中的一行
 */
public class PSProductInfo implements Cloneable, Serializable {
	private String id;
	private String productId;
	private String productName;
	private String productDesc;
	private String productImg;
	// 多张图片, 以逗号分隔
	private String productImgUrlNew;
	private String imgUrl;
	private String price;
	private String productPrice;
	// 数量
	private String productNum;
	// 金额
	private String productAmount;
	private String typeId;
	private String typeName;
	private String firstTypeName;
	/**
	 * Defaults to 0 when the field is never set.
	 */
	private int flag;
	private List<PSProductAttrInfo> attrList;
	private String attrId;
	private String attrName;
	private String attrPrice;
	private String title;
	// 以下为购物车本地状态
	private int index;
	/**
	 * A new instance starts unselected, because select defaults to false.
	 */
	private boolean select;
	private String selectAttrId;
	private String localRandomId;
	/**
	 * This class never joins this value with imgUrl or productImg; any caller that needs a full
	 * address combines them itself.
	 */
	private String httpImgDomainUrl;

	public String getId() {
		return id;
	}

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

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	/**
	 * Returns the whole comma-separated string, so callers split it into single images themselves.
	 * There is no setter, so the value stays null unless the field is written directly.
	 */
	public String getProductImgUrlNew() {
		return productImgUrlNew;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getProductAmount() {
		return productAmount;
	}

	public void setProductAmount(String productAmount) {
		this.productAmount = productAmount;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Has a getter but no setter, so the value stays null unless the field is written directly.
	 */
	public String getFirstTypeName() {
		return firstTypeName;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public List<PSProductAttrInfo> getAttrList() {
		return attrList;
	}

	public void setAttrList(List<PSProductAttrInfo> attrList) {
		this.attrList = attrList;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getSelectAttrId() {
		return selectAttrId;
	}

	public void setSelectAttrId(String selectAttrId) {
		this.selectAttrId = selectAttrId;
	}

	public String getLocalRandomId() {
		return localRandomId;
	}

	public void setLocalRandomId(String localRandomId) {
		this.localRandomId = localRandomId;
	}

	public String getHttpImgDomainUrl() {
		return httpImgDomainUrl;
	}

	public void setHttpImgDomainUrl(String httpImgDomainUrl) {
		this.httpImgDomainUrl = httpImgDomainUrl;
	}

	/**
	 * Object.clone makes a shallow copy. That is enough for the immutable strings, but attrList is
	 * shared, so changing the copy's list also changes the original's. The class implements
	 * Cloneable, so CloneNotSupportedException is not thrown.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
