/*
 * Turns coupon data into display names. getCouponName(PSCouponInfo) builds a name from the
 * coupon's category, type and product levels, and ends with a generic suffix at the first missing
 * id. getCouponName(String) first tries compatibilityOld, which maps the older codes "0" and "2"
 * to "11". Only if that gives nothing does it fall back to the three-digit codes in the constants.
 * compatibilityOldDes gives extra restriction text for a few old codes.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.text.TextUtils;

import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;

public class CouponUtils {

	public static final String SHOE_WASH = "100";//鞋类洗护
	public static final String SHOW_NEW = "102";//鞋类翻新
	public static final String SHOW_REPAIRE = "101";//鞋类维修
	public static final String SHOW_UNIVERSAL = "103";//普通鞋类通用
	public static final String SHOW_LUXURY_WASH = "104";//奢侈品鞋类洗护
	public static final String SHOE_LUXURY_REPAIRE = "105";//奢侈品鞋类维修
	public static final String SHOE_LUXURY_NEW = "106";//奢侈品鞋类翻新
	public static final String SHOE_LUXURY_UNIVERSAL = "107";//奢侈品鞋类通用

	public static final String BAG_WASH = "108";//普通包类洗护
	public static final String BAG_NEW = "109";//普通包类翻新
	public static final String BAG_UNIVERSAL = "110";//普通包类通用
	public static final String BAG_LUXURY_WASH = "111";//奢侈品包类洗护
	public static final String BAG_LUXURY_NEW = "112";//奢侈品包类翻新
	public static final String BAG_LUXURY_UNIVERSAL = "113";//奢侈品包类通用

	public static final String FUR_WASH = "114";//皮衣洗护
	public static final String FUR_NEW = "115";//皮衣翻新
	public static final String FUR_UNIVERSAL = "116";//皮衣通用
	public static final String FUR_LUXURY_WASH = "117";//奢侈品皮衣洗护
	public static final String FUR_LUXURY_NEW = "118";//奢侈品皮衣翻新
	public static final String FUR_LUXURY_UNIVERSAL = "119";//奢侈品皮衣通用

	public static final String ACTIVITY_WASH = "120";//活动专区洗护
	public static final String ACTIVITY_REPAIRE = "121";//活动专区维修
	public static final String ACTIVITY_NEW = "122";//活动专区翻新
	public static final String ACTIVITY_UNIVERSAL = "123";//活动专区通用

	/**
	 * getCouponName(String) has no case for this code, so it reaches the default branch and gets
	 * the generic name.
	 */
	public static final String ALL_UNIVERSAL = "124";//通用


	public static String getCouponName(PSCouponInfo couponInfo){
		StringBuilder sb = new StringBuilder();
		// Each level is checked by its id but named by its name field. The first empty id ends the
		// name with the generic coupon suffix; for example, first type name "鞋类" with an empty
		// type id gives "鞋类通用劵".
		if(TextUtils.isEmpty(couponInfo.getFirstTypeId()))
			return sb.append("通用劵").toString();
		sb.append(Util.checkNullStr(couponInfo.getFirstTypeName()));
		if(TextUtils.isEmpty(couponInfo.getTypeId()))
			return sb.append("通用劵").toString();
		sb.append(Util.checkNullStr(couponInfo.getTypeName()));
		if(TextUtils.isEmpty(couponInfo.getProductId()))
			return sb.append("通用劵").toString();
		// When all three ids are present, the result is the category name, then the type name,
		// then the product and attribute names inside the "(限...)" qualifier.
		return sb.append("劵").append("(限").append(Util.checkNullStr(couponInfo.getProductName()))
				.append(Util.checkNullStr(couponInfo.getProductAttrName()) + ")").toString();
	}

	public static String getCouponName(String couponType){
		// Old codes are checked first. A null result, which any code outside the old set gives
		// (including "1"), falls through to the new-code switch.
		String name = compatibilityOld(couponType);
		if(!TextUtils.isEmpty(name)){
			return name;
		}
		// couponType must be non-null, because switching on a null String throws
		// NullPointerException. For example, "103" is not an old code, so it matches
		// SHOW_UNIVERSAL here.
		switch (couponType) {
			case SHOE_WASH:
				name = "鞋类洗护劵";
				break;
			case SHOW_NEW:
				name = "鞋类翻新劵";
				break;
			case SHOW_REPAIRE:
				name = "鞋类维修劵";
				break;
			case SHOW_UNIVERSAL:
				name = "普通鞋类优惠通用劵";
				break;
			case SHOW_LUXURY_WASH:
				name = "奢侈品鞋类洗护劵";
				break;
			case SHOE_LUXURY_REPAIRE:
				name = "奢侈品鞋类维修劵";
				break;
			case SHOE_LUXURY_NEW:
				name = "奢侈品鞋类翻新劵";
				break;
			case SHOE_LUXURY_UNIVERSAL:
				name = "奢侈品鞋类通用劵";
				break;

			case BAG_WASH:
				name = "普通包类洗护劵";
				break;
			case BAG_NEW:
				name = "普通包类翻新劵";
				break;
			case BAG_UNIVERSAL:
				name = "普通包类通用劵";
				break;
			case BAG_LUXURY_WASH:
				name = "奢侈品包类洗护劵";
				break;
			case BAG_LUXURY_NEW:
				name = "奢侈品包类翻新劵";
				break;
			case BAG_LUXURY_UNIVERSAL:
				name = "奢侈品包类通用劵";
				break;

			case FUR_WASH:
				name = "普通皮衣洗护劵";
				break;
			case FUR_NEW:
				name = "普通皮衣翻新劵";
				break;
			case FUR_UNIVERSAL:
				name = "普通皮衣通用劵";
				break;
			case FUR_LUXURY_WASH:
				name = "奢侈品皮衣洗护劵";
				break;
			case FUR_LUXURY_NEW:
				name = "奢侈品皮衣翻新劵";
				break;
			case FUR_LUXURY_UNIVERSAL:
				name = "奢侈品皮衣通用劵";
				break;


			case ACTIVITY_NEW:
				name = "活动专区翻新劵";
				break;
			case ACTIVITY_REPAIRE:
				name = "活动专区维修劵";
				break;
			case ACTIVITY_WASH:
				name = "活动专区洗护劵";
				break;
			case ACTIVITY_UNIVERSAL:
				name = "活动专区通用劵";
				break;
			// Unknown codes, and listed constants without a case, all get the generic coupon name.
			default:
				name = "通用劵";

		}
		return name;
	}

	public static String compatibilityOld(String couponType){
		String name = "";
		// Any code other than "0" or "2" to "11" returns null rather than the initial empty
		// string; getCouponName tests the result with TextUtils.isEmpty, which treats both alike.
		switch (couponType){
			case "0":
			case "2":
			case "3":
			case "4":
			case "5":
			case "6":
				name = "普通鞋类洗护劵";
				break;
			case "7":
			case "8":
			case "9":
			case "10":
				name = "普通鞋类翻新";
				break;
			case "11":
				name = "普通鞋类维修";
				break;
			default:
				name = null;
		}
		return name;
	}

	public static String compatibilityOldDes(String couponType){
		String des = null;
		// Only "4", "5" and "6" yield a description, the low, mid and high-top shoe limits; every
		// other code, listed or not, returns null.
		switch (couponType){
			case "0":
				break;
			case "1":
				break;
			case "2":
				break;
			case "3":
				break;
			case "4":
				des = "限低帮鞋";
				break;
			case "5":
				des = "限中帮鞋";
				break;
			case "6":
				des = "限高帮鞋";
				break;
			case "7":
				break;
			case "8":
				break;
			case "9":
				break;
			case "10":
				break;
			case "11":
				break;
			default:
		}
		return des;
	}
}
