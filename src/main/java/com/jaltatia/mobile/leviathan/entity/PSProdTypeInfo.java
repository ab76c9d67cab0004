/*
 * Groups the products of one service type within an order, together with the coupon chosen for
 * that group and a remark. PSProductInfo is Serializable, so the whole group can be serialized
 * with its product list.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单中同一服务类型的商品
 */
public class PSProdTypeInfo implements Serializable {
	private String typeId;
	private List<PSProductInfo> pdtList;
	private String couponsId;
	private String couponsCode;
	/**
	 * The remark has a setter but no getter, so it is never read through this class.
	 */
	private String remark;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public List<PSProductInfo> getPdtList() {
		return pdtList;
	}

	public void setPdtList(List<PSProductInfo> pdtList) {
		this.pdtList = pdtList;
	}

	public String getCouponsId() {
		return couponsId;
	}

	public void setCouponsId(String couponsId) {
		this.couponsId = couponsId;
	}

	public String getCouponsCode() {
		return couponsCode;
	}

	public void setCouponsCode(String couponsCode) {
		this.couponsCode = couponsCode;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
