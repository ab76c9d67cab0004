/*
 * Serializable coupon shown in a wheel by its description. getDiscountAmount turns the money and
 * discountMoney strings into the amount taken off a given total, treating unparsable strings as
 * zero. couponResultPrice holds a value that callers set for sorting.
 */
package com.jaltatia.mobile.leviathan.entity;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 优惠券
 *
 */
public class PSCouponInfo implements WheelDataInterface, Serializable {
	private String id;
	// 适用范围: 一级类别、类别、商品及属性, 为空表示不限
	private String firstTypeId;
	private String firstTypeName;
	private String typeId;
	private String typeName;
	private String productId;
	private String productName;
	private String productAttrId;
	private String productAttrName;
	// 同服务类型至少的件数
	private String productNumber;
	// 现金券为面额(元), 折扣券为折数, 如 "8.5" 即 8.5 折
	private String money;
	// 是否折扣券
	private boolean discount;
	// 折扣券最多减免的金额, 不大于 0 表示无上限
	private String discountMoney;
	private String coDesc;
	// 有效期, 毫秒
	private long startTime;
	private long endTime;
	// 用于排序的优惠金额
	private float couponResultPrice;

	public String getId() {
		return id;
	}

	public String getFirstTypeId() {
		return firstTypeId;
	}

	public String getFirstTypeName() {
		return firstTypeName;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductAttrId() {
		return productAttrId;
	}

	public String getProductAttrName() {
		return productAttrName;
	}

	public String getProductNumber() {
		return productNumber;
	}

	public String getMoney() {
		return money;
	}

	public boolean isDiscount() {
		return discount;
	}

	public String getDiscountMoney() {
		return discountMoney;
	}

	public String getCoDesc() {
		return coDesc;
	}

	public void setCoDesc(String coDesc) {
		this.coDesc = coDesc;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public float getCouponResultPrice() {
		return couponResultPrice;
	}

	public void setCouponResultPrice(float couponResultPrice) {
		this.couponResultPrice = couponResultPrice;
	}

	/**
	 * 用于金额 total 时优惠的金额: 现金券为面额; 折扣券为 total 的 (10 - 折数) / 10, 不超过 discountMoney(大于 0 时)
	 */
	public float getDiscountAmount(float total) {
		// A null or malformed money parses to 0, so a cash coupon then takes nothing off.
		float value = parseFloat(money);
		if (!discount) {
			return value;
		}
		// For example, a total of 200 with money "8.5" gives 200 × 1.5 / 10 = 30 off; with
		// discountMoney "20" the result is capped at 20.
		float amount = total * (10 - value) / 10;
		// An unparsable or non-positive discountMoney leaves the amount uncapped. A discount
		// coupon whose money is 0 gives the whole total.
		float max = parseFloat(discountMoney);
		return max > 0 && amount > max ? max : amount;
	}

	private static float parseFloat(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public String getText(Context context) {
		return TextUtils.isEmpty(coDesc) ? "" : coDesc;
	}
}
