/*
 * Maps integer coupon codes from the server onto named enum constants. Strings are parsed to int
 * and then matched in a switch. Any code with no case, such as 1 or -1, becomes None.
 */
package com.jaltatia.mobile.leviathan.entity;

import android.util.Log;

/**
 * 优惠券类型
 *
 */
public enum PSCouponType {
	None(-1), // 不知道
	BindingForWash(0), // 绑定可洗
	NotBindingForWash(2), //不绑定可洗
	TypeOneYuanWash(3),//一元洗一次
	LowShoesForWash(4),//低档鞋洗一次
	MiddleShoesForWash(5),//中档鞋洗一次
	HighShoesForWash(6),//高档鞋洗一次
	TwoShoesForWash(7),//洗两双鞋
	TypeAmountForRenovate(8),//部分修护服一次
	TypeLowShoesForRenovate(9),//低档鞋修护一次
	TypeMiddleShoesForRenovate(10),//中档鞋修护一次
	TypeHightShoesForRenovate(11),//高档鞋修护一次
	TypeAmountForMaintenance(12),//部分皮具保养一次;
	;

	private int type;

	PSCouponType(int type) {
		this.type = type;
	}

	public static PSCouponType toCouponType(String typeValue) {
		// Starts at 0, so a string that fails to parse (null, empty or non-numeric) is logged and
		// resolves to BindingForWash, not None.
		int type = 0;
		try {
			type = Integer.parseInt(typeValue);
		} catch (Exception e) {
			Log.e("PSCouponType", "toCouponType Exception.", e);
		}
		return toCouponType(type);
	}

	public static PSCouponType toCouponType(int type) {
		// The cases repeat each constant's value by hand. A new constant needs both an entry above
		// and a case here.
		switch (type) {
			case 0:
				return BindingForWash;
			case 2:
				return NotBindingForWash;
			case 3:
				return TypeOneYuanWash;
			case 4:
				return LowShoesForWash;
			case 5:
				return MiddleShoesForWash;
			case 6:
				return HighShoesForWash;
			case 7:
				return TwoShoesForWash;
			case 8:
				return TypeAmountForRenovate;
			case 9:
				return TypeLowShoesForRenovate;
			case 10:
				return TypeMiddleShoesForRenovate;
			case 11:
				return TypeHightShoesForRenovate;
			case 12:
				return TypeAmountForMaintenance;
			default:
				return None;
		}
	}

	public int getValue() {
		return type;
	}

	}
