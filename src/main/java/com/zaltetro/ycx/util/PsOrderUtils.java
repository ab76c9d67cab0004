/*
 * Builds display strings and prices from a PSProductInfo and its attribute list. isRepair, which
 * is true when the flag is 0, chooses between two treatments. Repair products sum per-attribute
 * prices, which may come from a second-level attribute. Other products take values from their
 * attributes, or fall back to the product's own fields when the list is null or empty. Prices are
 * summed with the Arith and EUtils helpers.
 */
package com.zaltetro.ycx.util;

import android.text.TextUtils;

import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.utils.Util;

import java.util.List;

public class PsOrderUtils {

	/**
	 * A private constructor; the class is used only through its static methods.
	 */
	private PsOrderUtils() {
	}

	/**
	 * Gives the first type name, followed by the type name in parentheses when that is non-empty:
	 * first type A with type B gives "A(B)", and with an empty type name just "A".
	 */
	public static String getDes(PSProductInfo psProduct) {
		String productFirstTypeName = psProduct.getFirstTypeName();
		String productName = psProduct.getTypeName();
		StringBuilder sb = new StringBuilder();
		sb.append(productFirstTypeName);
		if (!TextUtils.isEmpty(productName)) {
			sb.append("(");
			sb.append(productName);
			sb.append(")");
		}
		return sb.toString();
	}
	

	/**
	 * Each attribute becomes the product name and "-", then one of two forms. Without a second
	 * attribute id it is the material name and its price. With one, it is the second attribute
	 * name, the material name and the second attribute's price. Returns an empty string for a null
	 * or empty list.
	 */
	public static String getRepireContent(PSProductInfo psProductInfo) {
		List<PSProductAttrInfo> psProductAttrList = psProductInfo
				.getAttrList();
		if (psProductAttrList != null && psProductAttrList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			int size = psProductAttrList.size();
			for (int i = 0; i < size; i++) {
				PSProductAttrInfo psProductAttrInfo = psProductAttrList.get(i);
				sb.append(Util.checkNullStr(psProductAttrInfo.getProductName()));
				sb.append("-"); 
				if (TextUtils.isEmpty(psProductAttrInfo.getSecondAttrId())) { // 没有一级属性
					sb.append(Util.checkNullStr(psProductAttrInfo
							.getAttrName())); // 材质名
					sb.append("(");
					sb.append(FormatUtils.getFormat1(psProductAttrInfo
							.getAttrPrice())); // 材质价格
					sb.append(")");
				} else {
					sb.append(Util.checkNullStr(psProductAttrInfo
							.getSecondAttrName())); // 一级属性名
					sb.append(Util.checkNullStr(psProductAttrInfo
							.getAttrName())); // 材质名
					sb.append("(");
					sb.append(FormatUtils.getFormat1(psProductAttrInfo
							.getSecondAttrPrice())); // 材质价格
					sb.append(")");
				}
				// 奇偶计算
				if (i % 2 != 0 && i != size - 1) {
					// The separators put two entries on each line: a tab after an even index, a
					// newline after an odd index, and nothing after the last entry. Entries A, B
					// and C give "A\tB\nC".
					sb.append("\n");
				} else {
					if (i % 2 == 0 && i != size - 1) {
						sb.append("\t");
					}
				}
			}
			return sb.toString();
		}
		return "";
	}

	public static String getPsOrderPrice(PSProductInfo psProductInfo) {
		// The sum starts at "0.0". For a repair product, each attribute adds its second attribute
		// price when it has a second attribute id, and its attribute price otherwise. For other
		// products, attribute prices are added, or the product price is returned as is when the
		// list is null or empty.
		String result = "0.0";
		if (isRepair(psProductInfo)) {
			List<PSProductAttrInfo> psProductAttrList = psProductInfo
					.getAttrList();
			for (PSProductAttrInfo psProductAttrInfo : psProductAttrList) {
				if (TextUtils.isEmpty(psProductAttrInfo.getSecondAttrId())) { // 没有一级属性
					result = Arith.add(result,
							psProductAttrInfo.getAttrPrice()).toString();
				} else {
					result = Arith.add(result,
							psProductAttrInfo.getSecondAttrPrice()).toString();
				}
			}
		} else {
			List<PSProductAttrInfo> attrList = psProductInfo.getAttrList();
			if (null != attrList && !attrList.isEmpty()) {
				for (PSProductAttrInfo psProductAttrInfo : attrList) {
					result = Arith.add(result,
							psProductAttrInfo.getAttrPrice()).toString();
				}
			} else {
				result = psProductInfo.getProductPrice();
			}
		}
		return result;
	}

	public static boolean isRepair(PSProductInfo psProductInfo) {
		return psProductInfo.getFlag() == 0;
	}

	/**
	 * Repair products always get the same fixed label. Others use the first attribute as
	 * "productName(attrName)", or the product name when there are no attributes.
	 */
	public static String getProductName(PSProductInfo psProductInfo) {
		String productName = null;
		if (isRepair(psProductInfo)) {
			productName = "维修项目";
		} else {
			List<PSProductAttrInfo> attrList = psProductInfo.getAttrList();
			if (null != attrList && !attrList.isEmpty()) {
				PSProductAttrInfo psProductAttrInfo = attrList.get(0);
				productName = psProductAttrInfo.getProductName() + "("
						+ psProductAttrInfo.getAttrName() + ")";
			} else {
				productName = psProductInfo.getProductName();
			}
		}
		return productName;
	}

	/**
	 * Sums attribute prices through EUtils.checkFloatValue, or converts the product price when the
	 * list is null or empty. Unlike getPsOrderPrice, it never reads second attribute prices.
	 */
	public static float getProductSinglePrice(PSProductInfo psProductInfo) {
		float price = 0f;
		List<PSProductAttrInfo> attrList = psProductInfo.getAttrList();
		if (null != attrList && !attrList.isEmpty()) {
			for (PSProductAttrInfo psProductAttrInfo : attrList) {
				price = Arith.add(price,
						EUtils.checkFloatValue(psProductAttrInfo.getAttrPrice()))
						.floatValue();
			}
		} else {
			price = EUtils
					.checkFloatValue(psProductInfo.getProductPrice());
		}
		return price;
	}

	/**
	 * Returns null for repair products. Otherwise it returns a value taken from the first
	 * attribute, or the product image when there are no attributes.
	 */
	public static String getShowIcoImageUrl(PSProductInfo psProductInfo) {
		String showIcoImage = null;
		if (isRepair(psProductInfo)) {
			// repair items have no icon
		} else {
			List<PSProductAttrInfo> attrList = psProductInfo.getAttrList();
			if (null != attrList && !attrList.isEmpty()) {
				PSProductAttrInfo psProductAttrInfo = attrList.get(0);
				showIcoImage = psProductAttrInfo.getAttrPrice();
			} else {
				showIcoImage = psProductInfo.getProductImg();
			}
		}
		return showIcoImage;
	}

}
