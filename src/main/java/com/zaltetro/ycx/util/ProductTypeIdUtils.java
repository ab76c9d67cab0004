/*
 * Stores per-product type codes and type-name mappings in two SharedPreferences files, reached
 * through the application context. saveTypeId turns a product flag and a second flag into one
 * TypeId code and stores it under the product id. getTypeId and getTypeValue read that code back.
 * The name mapping is saved and read by type id in a separate file.
 */
package com.zaltetro.ycx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zaltetro.ycx.PSApplication;

public class ProductTypeIdUtils {
	private static final String FILE_NAME = "productId";
	private static final String TYPE_MAP_VALUE = "typeMapValue";

	public static void saveTypeIdMapValue(String typeId, String productName) {
		SharedPreferences sp = PSApplication.getContext()
				.getSharedPreferences(TYPE_MAP_VALUE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(typeId, productName);
		editor.commit();
	}

	public static String getTypeMapValue(String typeId) {
		SharedPreferences sp = PSApplication.getContext()
				.getSharedPreferences(TYPE_MAP_VALUE, Context.MODE_PRIVATE);
		// Returns null when no name has been saved for typeId.
		return sp.getString(typeId, null);
	}

	public static void saveTypeId(String productId, int productFlag,
			int secondFlag) {
		SharedPreferences sp = PSApplication.getContext()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// An unmapped flag pair is stored as -1. That is the same value getTypeId(String) returns
		// for a missing key, so a reader cannot tell the two cases apart.
		editor.putInt(productId, getTypeId(productFlag, secondFlag));
		editor.commit();
	}

	public static String getTypeValue(int productId) {
		SharedPreferences sp = PSApplication.getContext()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String key = String.valueOf(productId);
		// Checks contains first so that a missing key gives null rather than the -1 default; a
		// stored -1 comes back as the string "-1".
		return sp.contains(key) ? String.valueOf(sp.getInt(key, -1)) : null;
	}

	public static int getTypeId(String productId) {
		SharedPreferences sp = PSApplication.getContext()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getInt(productId, -1);
	}

	/**
	 * Maps productFlag and secondFlag to a TypeId constant. For example, (0, 1) gives SHOE_REPAIR,
	 * 2, and (3, 2) gives LUXURY_SHOE_NEW, 11. Flags 1, 2, 4 and 6 have no case for secondFlag 1,
	 * so (1, 1) returns -1, as does any productFlag outside 0 to 6.
	 */
	private static int getTypeId(int productFlag, int secondFlag) {
		int productType = -1;
		if (productFlag == 0) {
			switch (secondFlag) {
			case 0:
				productType = TypeId.SHOE_WASH;
				break;
			case 1:
				productType = TypeId.SHOE_REPAIR;
				break;
			case 2:
				productType = TypeId.SHOE_NEW;
				break;
			}
		} else if (productFlag == 1) {
			switch (secondFlag) {
			case 0:
				productType = TypeId.BAG_WASH;
				break;
			case 2:
				productType = TypeId.BAG_NEW;
				break;
			}
		} else if (productFlag == 2) {
			switch (secondFlag) {
			case 0:
				productType = TypeId.FUR_WASH;
				break;
			case 2:
				productType = TypeId.FUR_NEW;
				break;
			}
		} else if (productFlag == 5) {
			switch (secondFlag) {
			case 0:
				productType = TypeId.ACTIVITY_WASH;
				break;
			case 1:
				productType = TypeId.ACTIVITY_REPAIRE;
				break;
			case 2:
				productType = TypeId.ACTIVITY_NEW;
				break;
			}
		} else if (productFlag == 3) {
			switch (secondFlag) {
			case 0:
				productType = TypeId.LUXURY_SHOE_WASH;
				break;
			case 1:
				productType = TypeId.LUXURY_SHOE_REPAIR;
				break;
			case 2:
				productType = TypeId.LUXURY_SHOE_NEW;
				break;
			}
		} else if (productFlag == 4) {
			switch (secondFlag) {
			case 0:
				productType = TypeId.LUXURY_BAG_WASH;
				break;
			case 2:
				productType = TypeId.LUXURY_BAG_NEW;
				break;
			}
		} else if (productFlag == 6) {
			switch (secondFlag) {
			case 0:
				productType = TypeId.LUXURY_FUR_WASH;
				break;
			case 2:
				productType = TypeId.LUXURY_FUR_NEW;
				break;
			}
		}
		return productType;
	}

	/**
	 * Codes do not follow flag order: the ACTIVITY group, produced for productFlag 5, uses 6, 14
	 * and 17.
	 */
	public interface TypeId {
		int SHOE_WASH = 1;
		int SHOE_REPAIR = 2;
		int SHOE_NEW = 3;
		int BAG_WASH = 4;
		int BAG_NEW = 5;
		int FUR_WASH = 7;
		int FUR_NEW = 8;
		int LUXURY_SHOE_WASH = 9;
		int LUXURY_SHOE_REPAIR = 10;
		int LUXURY_SHOE_NEW = 11;
		int LUXURY_BAG_WASH = 12;
		int LUXURY_BAG_REPAIR = 13;
		int LUXURY_BAG_NEW = 18;
		int ACTIVITY_WASH = 6;
		int ACTIVITY_REPAIRE = 14;
		int ACTIVITY_NEW = 17;
		int LUXURY_FUR_WASH = 15;
		int LUXURY_FUR_NEW = 16;

	}
}
