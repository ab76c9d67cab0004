/*
 * Maps coupon type id strings to display names and picks which of a user's coupons fit one product
 * type. getTidyCouponInfo turns the product type into an integer id. It then uses getFilterCoupons
 * to gather that type's specific coupons, its category-wide coupons and ALL_UNIVERSAL coupons, and
 * adds coupons with legacy numeric type ids for three shoe types. The gathered list then goes
 * through getFilterByProductInfo, which checks each coupon against the products' ids and counts.
 * getCouponName asks compatibilityOld first, so legacy ids keep their older names.
 */
package com.zaltetro.ycx.util;

import android.text.TextUtils;

import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.jaltatia.mobile.leviathan.entity.PSProdTypeInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.zaltetro.ycx.EConstant;
import com.zaltetro.ycx.PSApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static members; the string constants are the coupon type ids compared against
 * PSCouponInfo.getTypeId().
 */
@Deprecated
public class CouponUtils {
	// 活动专区券
	public final static String	ACTIVITY_REPAIRE		= "121";
	public final static String	ACTIVITY_NEW			= "122";
	public final static String	ACTIVITY_UNIVERSAL		= "123";
	public final static String	ACTIVITY_WASH			= "120";

	/**
	 * Shoe, bag and fur ids run from "100" to "119", and the activity-zone ids above from "120" to
	 * "123".
	 */
	public final static String	SHOE_WASH				= "100";
	public final static String	SHOW_REPAIRE			= "101";
	public final static String	SHOW_NEW				= "102";
	public final static String	SHOW_UNIVERSAL			= "103";// 普通鞋类
	public final static String	SHOW_LUXURY_WASH		= "104";

	public final static String	SHOE_LUXURY_REPAIRE		= "105";
	public final static String	SHOE_LUXURY_NEW			= "106";
	public final static String	SHOE_LUXURY_UNIVERSAL	= "107";
	public final static String	BAG_WASH				= "108";
	public final static String	BAG_NEW					= "109";
	public final static String	BAG_UNIVERSAL			= "110";
	public final static String	BAG_LUXURY_WASH			= "111";
	public final static String	BAG_LUXURY_NEW			= "112";
	public final static String	BAG_LUXURY_UNIVERSAL	= "113";

	public final static String	FUR_WASH				= "114";

	public final static String	FUR_NEW					= "115";
	public final static String	FUR_UNIVERSAL			= "116";
	public final static String	FUR_LUXURY_WASH			= "117";
	public final static String	FUR_LUXURY_NEW			= "118";
	public final static String	FUR_LUXURY_UNIVERSAL	= "119";

	/**
	 * The id accepted by every product type in getTidyCouponInfo except the activity renovation
	 * type; getCouponName has no case for it, so it gets the default name.
	 */
	public final static String ALL_UNIVERSAL = "124";


	public static String getCouponName (String typeId) {
		// Legacy ids are resolved here first; for any other id compatibilityOld returns null, and
		// the switch below is used. A null typeId throws NullPointerException inside
		// compatibilityOld's string switch.
		String name = compatibilityOld (typeId);
		if (!TextUtils.isEmpty (name)) {
			return name;
		}

		switch (typeId) {
		case SHOE_WASH:
			name = "鞋类洗护劵";
			break;
		case SHOW_REPAIRE:
			name = "鞋类维修劵";
			break;
		case SHOW_NEW:
			name = "鞋类翻新劵";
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
		case FUR_LUXURY_NEW:
			name = "奢侈品皮衣翻新劵";
			break;
		case FUR_LUXURY_WASH:
			name = "奢侈品皮衣洗护劵";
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
		// Catches ALL_UNIVERSAL and any unknown id. For example "1" is not a legacy id in
		// compatibilityOld, so it also ends up here.
		default:
			name = "通用劵";
		}
		return name;
	}

	/**
	 * 旧版券类型对应的名称，非旧版类型返回 null
	 */
	public static String compatibilityOld (String typeId) {
		String name = null;
		switch (typeId) {
		case "0":
		case "2":
		case "3":
		case "4":
		case "5":
		case "6":
		case "7":
			name = "普通鞋类洗护劵";
			break;
		case "8":
		case "9":
		case "10":
		case "11":
			name = "普通鞋类翻新";
			break;
		case "12":
			name = "普通鞋类维修";
			break;
		}
		return name;
	}

	/**
	 * Gives the restriction text for legacy ids "4", "5" and "6", and null for every other id.
	 */
	public static String compatibilityOldDes (String typeId) {
		String name = null;
		switch (typeId) {
		case "4":
			name = "限低帮鞋";
			break;
		case "5":
			name = "限中帮鞋";
			break;
		case "6":
			name = "限高帮鞋";
			break;
		}
		return name;
	}

	/**
	 * 客户端定制的整理券信息
	 */
	public static List<PSCouponInfo> getTidyCouponInfo (
			PSProdTypeInfo typeInfo, List<PSCouponInfo> couponList
	) {
		// The coupons are appended in a fixed order: the specific type, then the
		// category-universal type, then ALL_UNIVERSAL, then any legacy matches.
		List<PSCouponInfo> resultCouponList = new ArrayList<> ();
		// Product type ids without a case below, including 13, add nothing in the switch and none
		// of the legacy loops, so the method returns an empty list.
		int id = ProductTypeIdUtils.getTypeId (typeInfo.getTypeId ());
		final int PT_SHOE_WASH = 1;
		final int PT_SHOE_REPAIRE = 2;
		final int PT_SHOE_NEW = 3;
		final int PT_BAG_WASH = 4;
		final int PT_BAG_NEW = 5;
		final int PT_ACTIVITY_WASH = 6;
		final int PT_FUR_WASH = 7;
		final int PT_FUR_NEW = 8;
		final int PT_LUXURY_SHOE_WASH = 9;
		final int PT_LUXURY_SHOE_REPAIRE = 10;
		final int PT_LUXURY_SHOE_NEW = 11;
		final int PT_LUXURY_BAG_WASH = 12;
		final int PT_ACTIVITY_REPAIRE = 14;
		final int PT_LUXURY_FUR_WASH = 15;
		final int PT_LUXURY_FUR_NEW = 16;
		final int PT_ACTIVITY_NEW = 17;
		final int PT_LUXURY_BAG_NEW = 18;
		switch (id) {
		case PT_SHOE_WASH:
			resultCouponList.addAll (getFilterCoupons (SHOE_WASH, couponList));
			resultCouponList.addAll (getFilterCoupons (SHOW_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_SHOE_REPAIRE:
			resultCouponList.addAll (getFilterCoupons (SHOW_REPAIRE, couponList));
			resultCouponList.addAll (getFilterCoupons (SHOW_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_SHOE_NEW:
			resultCouponList.addAll (getFilterCoupons (SHOW_NEW, couponList));
			resultCouponList.addAll (getFilterCoupons (SHOW_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_BAG_WASH:
			resultCouponList.addAll (getFilterCoupons (BAG_WASH, couponList));
			resultCouponList.addAll (getFilterCoupons (BAG_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_BAG_NEW:
			resultCouponList.addAll (getFilterCoupons (BAG_NEW, couponList));
			resultCouponList.addAll (getFilterCoupons (BAG_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_ACTIVITY_WASH:
			resultCouponList.addAll (getFilterCoupons (ACTIVITY_WASH, couponList));
			resultCouponList.addAll (getFilterCoupons (ACTIVITY_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_FUR_WASH:
			resultCouponList.addAll (getFilterCoupons (FUR_WASH, couponList));
			resultCouponList.addAll (getFilterCoupons (FUR_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_FUR_NEW:
			resultCouponList.addAll (getFilterCoupons (FUR_NEW, couponList));
			resultCouponList.addAll (getFilterCoupons (FUR_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_LUXURY_SHOE_WASH:
			resultCouponList.addAll (getFilterCoupons (SHOW_LUXURY_WASH, couponList));
			resultCouponList.addAll (getFilterCoupons (SHOE_LUXURY_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_LUXURY_SHOE_REPAIRE:
			resultCouponList.addAll (getFilterCoupons (SHOE_LUXURY_REPAIRE, couponList));
			resultCouponList.addAll (getFilterCoupons (SHOE_LUXURY_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_LUXURY_SHOE_NEW:
			resultCouponList.addAll (getFilterCoupons (SHOE_LUXURY_NEW, couponList));
			resultCouponList.addAll (getFilterCoupons (SHOE_LUXURY_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_LUXURY_BAG_WASH:
			resultCouponList.addAll (getFilterCoupons (BAG_LUXURY_WASH, couponList));
			resultCouponList.addAll (getFilterCoupons (BAG_LUXURY_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_ACTIVITY_REPAIRE:
			resultCouponList.addAll (getFilterCoupons (ACTIVITY_REPAIRE, couponList));
			resultCouponList.addAll (getFilterCoupons (ACTIVITY_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_LUXURY_FUR_WASH:
			resultCouponList.addAll (getFilterCoupons (FUR_LUXURY_WASH, couponList));
			resultCouponList.addAll (getFilterCoupons (FUR_LUXURY_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_LUXURY_FUR_NEW:
			resultCouponList.addAll (getFilterCoupons (FUR_LUXURY_NEW, couponList));
			resultCouponList.addAll (getFilterCoupons (FUR_LUXURY_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		case PT_ACTIVITY_NEW:
			// Only ACTIVITY_NEW coupons go into the result here. The removals that follow shrink
			// the caller's own list rather than a copy.
			resultCouponList.addAll (getFilterCoupons (ACTIVITY_NEW, couponList));
			// 从传入的券列表中移除活动通用券和通用劵
			couponList.removeAll (getFilterCoupons (ACTIVITY_UNIVERSAL, couponList));
			couponList.removeAll (getFilterCoupons (ALL_UNIVERSAL, couponList));
			break;
		case PT_LUXURY_BAG_NEW:
			resultCouponList.addAll (getFilterCoupons (BAG_LUXURY_NEW, couponList));
			resultCouponList.addAll (getFilterCoupons (BAG_LUXURY_UNIVERSAL, couponList));
			resultCouponList.addAll (getFilterCoupons (ALL_UNIVERSAL, couponList)); // 通用劵
			break;
		}

		// The legacy loops call equals on the coupon's type id directly, so each coupon needs a
		// non-null type id. getFilterCoupons, by contrast, accepts null.
		if (id == PT_SHOE_WASH) {

			// 兼容旧版券类型
			for (int index = 0; index < couponList.size (); ++index) {
				PSCouponInfo couponInfo = couponList.get (index);
				String typId = couponInfo.getTypeId ();
				if (typId.equals ("0") || typId.equals ("2") || typId.equals ("3") ||
						typId.equals ("4") || typId.equals ("5") ||
						typId.equals ("6") || typId.equals ("7")) {
					resultCouponList.add (couponInfo);
				}
			}

		}

		// Legacy ids "8" to "11" are treated as shoe renovation coupons.
		if (id == PT_SHOE_NEW) {
				for (int index = 0; index < couponList.size (); ++index) {
					PSCouponInfo couponInfo = couponList.get (index);
					String typId = couponInfo.getTypeId ();
					if (typId.equals ("8") || typId.equals ("9") || typId.equals ("11") ||
						typId.equals ("10")) {
						resultCouponList.add (couponInfo);
					}
				}
			}

			// Legacy id "11" also counts for shoe repair, so such a coupon is added for both the
			// repair and renovation types.
			if (id == PT_SHOE_REPAIRE) {
				for (int index = 0; index < couponList.size (); ++index) {
					PSCouponInfo couponInfo = couponList.get (index);
					if (couponInfo.getTypeId ().equals ("11")) {
						resultCouponList.add (couponInfo);
					}
				}
			}
		// Runs after the loop above, so for shoe washing legacy "1" coupons come after the "0" and
		// "2"–"7" ones in the result.
		if (id == PT_SHOE_WASH) {
			for (int index = 0; index < couponList.size (); ++index) {
				PSCouponInfo couponInfo = couponList.get (index);
				String typId = couponInfo.getTypeId ();
				if (typId.equals ("1")) {
					resultCouponList.add (couponInfo);
				}
			}
		}

		// The gathered coupons are checked against the type's product list before being returned.
		return CouponUtils.getFilterByProductInfo (typeInfo.getPdtList (), resultCouponList);
	}

	/*
	 * 根据商品 id 和数量对券列表过滤
	 */

	private static List<PSCouponInfo> getFilterByProductInfo (
			List<PSProductInfo> productInfoList, List<PSCouponInfo> couponList
	) {
		// The result then comes from Collections.emptyList(), which cannot be modified.
		// getTidyCouponInfo never passes null, so only other callers reach this branch.
		if (couponList == null) {
			return Collections.emptyList ();
		}
		List<PSCouponInfo> filterList = new ArrayList<> ();
		// The total is computed once and shared by every coupon not bound to a product.
		int numberSum = getSumNum (productInfoList);
		for (PSCouponInfo couponInfo : couponList) {
			// A coupon without a product id only needs enough items in total. A coupon with a
			// product id must match one product on both id and count.
			if (TextUtils.isEmpty (couponInfo.getProductId ())) {
				int number;
				try {
					number = Integer.parseInt (couponInfo.getProductNumber ());
				} catch (NumberFormatException e) {
					// An unparseable required number becomes -1, so the coupon passes whenever the
					// total is zero or more.
					number = -1;
				}
				// Example: product counts "2" and "x" sum to 3, so a coupon needing "3" is kept
				// and one needing "4" is dropped.
				if (numberSum >= number) {
					filterList.add (couponInfo);
				}
			} else {
				if (isEqualsProduct (productInfoList, couponInfo)) {
					filterList.add (couponInfo);
				}
			}
		}
		return filterList;
	}

	/*
	 * 获得商品数量总和
	 */
	private static int getSumNum (List<PSProductInfo> productInfoList) {
		int sum = 0;
		// The product list must be non-null. An empty list gives 0.
		for (PSProductInfo productInfo : productInfoList) {
			int number;
			try {
				number = Integer.parseInt (productInfo.getProductNum ());
			} catch (NumberFormatException e) {
				// Integer.parseInt throws NumberFormatException for null or non-numeric text, so
				// such a product counts as one item.
				number = 1;
			}
			sum += number;
		}
		return sum;
	}

	/**
	 * 是否是维修类型
	 */
	private static boolean isRepaire (PSProdTypeInfo typeInfo) {
		// Reads the type description through the application context.
		String des = EConstant.getTypeDes (PSApplication.getContext (), typeInfo.getTypeId ());
		boolean isRepaire;
		if (!TextUtils.isEmpty (des)) {
			String[] temp = des.split ("-");
			// The description must contain at least one "-". Its second part must parse as an int,
			// and 1 there means repair.
			isRepaire = Integer.parseInt (temp[1]) == 1;
		} else {
			// Without a description, only type id "2" counts as repair.
			isRepaire = String.valueOf (2).equals (typeInfo.getTypeId ());
		}
		return isRepaire;
	}

	/**
	 * 获得对应typeId 的券列表
	 */
	private static final List<PSCouponInfo> getFilterCoupons (
			String typeId, List<PSCouponInfo> couponList
	) {
		List<PSCouponInfo> list = new ArrayList<> ();
		// Keeps the input order and returns a new list. TextUtils.equals treats two nulls as
		// equal, so a null typeId selects coupons with a null type id.
		for (PSCouponInfo couponInfo : couponList) {
			if (TextUtils.equals (couponInfo.getTypeId (), typeId)) {
				list.add (couponInfo);
			}
		}
		return list;
	}

	/*
	 * 返回获得的券和购物车信息是否匹配
	 */
	private static boolean isEqualsProduct (
			List<PSProductInfo> productInfoList, PSCouponInfo couponInfo
	) {
		// Stops at the first product that matches on both id and count. An empty product list
		// yields false.
		for (PSProductInfo productInfo : productInfoList) {
			boolean isEqualsProductId = isEqualsProductId (couponInfo, productInfo);
			if (isEqualsProductId && isEqualsProductNumber (couponInfo, productInfo)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEqualsProductId (
			PSCouponInfo couponInfo, PSProductInfo productInfo
	) {
		// A match on either the product's own id or any attribute's product id is enough; later
		// attributes cannot turn a match back off.
		boolean isEqualsProductId = TextUtils.equals (
				couponInfo.getProductId (), productInfo.getProductId ()
		);


		List<PSProductAttrInfo> infos = productInfo.getAttrList ();
		if (infos != null) {
			for (PSProductAttrInfo psProductAttrInfo : infos) {
				if (TextUtils.equals (
						couponInfo.getProductId (), psProductAttrInfo.getProductId ()
				)) {
					isEqualsProductId = true;
				}
			}
		}
		return isEqualsProductId;
	}

	private static boolean isEqualsProductNumber (
			PSCouponInfo couponInfo, PSProductInfo productInfo
	) {
		// Unlike getSumNum and getFilterByProductInfo, a null or non-numeric count here throws
		// NumberFormatException instead of falling back.
		return Integer.valueOf (productInfo.getProductNum ()) >=
				Integer.valueOf (couponInfo.getProductNumber ());
	}

	/**
	 * Performs the same id and count test as isEqualsProductId and isEqualsProductNumber together,
	 * but for a single product.
	 */
	public static boolean isEquals (PSCouponInfo couponInfo, PSProductInfo productInfo) {
		boolean isEqualsProduct = TextUtils.equals (
				couponInfo.getProductId (), productInfo.getProductId ()
		);
		List<PSProductAttrInfo> infos = productInfo.getAttrList ();
		if (infos != null) {
			for (PSProductAttrInfo psProductAttrInfo : infos) {
				if (TextUtils.equals (
						couponInfo.getProductId (), psProductAttrInfo.getProductId ()
				)) {
					isEqualsProduct = true;
				}
			}
		}

		if (!isEqualsProduct) {
			return false;
		}

		// Example: a product count of "2" against a coupon needing "3" returns false, while "3"
		// against "3" passes.
		boolean isEqualsNumber = Integer.valueOf (productInfo.getProductNum ()) >=
				Integer.valueOf (couponInfo.getProductNumber ());
		if (!isEqualsNumber) {
			return false;
		}
		return true;
	}
}
