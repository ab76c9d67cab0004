/*
 * Holds string type codes, integer category flags and per-category string keys, plus helpers that
 * save and read strings in two private SharedPreferences files, "typeDes" and "type". Each getter
 * returns null for a key that was never saved. getFlagDes turns a flag into its Chinese label,
 * with a default label for unknown flags. getRepairKey maps the same flags to the REPAIR_* keys.
 */
package com.zaltetro.ycx;

import android.content.Context;
import android.content.SharedPreferences;

public class EConstant {
	
	/**
	 * Service type codes kept as strings, so they can act directly as preference keys.
	 */
	public static final String TYPE_CLEAN = "1";
	public static final String TYPE_REPAIR = "2";
	public static final String TYPE_NEW = "3";
	
	/**
	 * The flags are not in category order: 5 marks the activity zone, and 6 is the luxury leather
	 * coat category.
	 */
	public final static int FLAG_ID_ACTIVITY = 5;//活动专区标志号
	public final static int FLAG_ID_SHOE = 0;//鞋类
	public final static int FLAG_ID_BAG = 1;//包类
	public final static int FLAG_ID_FUR = 2;//皮衣
	public final static int FLAG_ID_LUXURY_SHOE = 3;//奢侈品鞋类
	public final static int FLAG_ID_LUXURY_BAG = 4;//奢侈品包类
	public final static int FLAG_ID_LUXURY_FUR = 6;//奢侈品皮衣
	
	/**
	 * Each key is built from service and category; the NEW_* keys hold the same strings as the
	 * CLEAN_* keys.
	 */
	public final static String CLEAN_SHOE = "clean_shoe";//鞋类
	public final static String CLEAN_BAG = "clean_bag";//包类
	public final static String CLEAN_FUR = "clean_fur";//皮衣
	public final static String CLEAN_LUXURY_SHOE = "clean_luxury_shoe";//奢侈品鞋类
	public final static String CLEAN_LUXURY_BAG = "clean_luxury_bag";//奢侈品包类
	public final static String CLEAN_LUXURY_FUR = "clean_luxury_fur";//奢侈品皮衣
	
	public final static String REPAIR_SHOE = "repair_shoe";//鞋类
	public final static String REPAIR_BAG = "repair_bag";//包类
	public final static String REPAIR_FUR = "repaire_fur";//皮衣
	public final static String REPAIR_LUXURY_SHOE = "repair_luxury_shoe";//奢侈品鞋类
	public final static String REPAIR_LUXURY_BAG = "repair_luxury_bag";//奢侈品包类
	public final static String REPAIR_LUXURY_FUR = "repair_luxury_fur";//奢侈品皮衣
	
	public final static String NEW_SHOE = "clean_shoe";//鞋类
	public final static String NEW_BAG = "clean_bag";//包类
	public final static String NEW_FUR = "clean_fur";//皮衣
	public final static String NEW_LUXURY_SHOE = "clean_luxury_shoe";//奢侈品鞋类
	public final static String NEW_LUXURY_BAG = "clean_luxury_bag";//奢侈品包类
	public final static String NEW_LUXURY_FUR = "clean_luxury_fur";//奢侈品皮衣
	
	public static String getTypeDes(Context context, String type) {
		// Returns the saved description, or null if nothing was ever stored under this type.
		SharedPreferences sp = context.getSharedPreferences("typeDes", context.MODE_PRIVATE);
		return sp.getString(type, null);
	}
	
	public static void saveTypeDes(Context context, String type, String des) {
		SharedPreferences sp = context.getSharedPreferences("typeDes", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(type, des);
		// commit writes to disk on the calling thread; its boolean result is ignored.
		editor.commit();
	}
	
	public static String getType(Context context, String type) {
		// Uses a file apart from "typeDes", so the same key can hold different values in each.
		SharedPreferences sp = context.getSharedPreferences("type", context.MODE_PRIVATE);
		return sp.getString(type, null);
	}
	
	public static void saveType(Context context, String type, String value) {
		SharedPreferences sp = context.getSharedPreferences("type", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(type, value);
		editor.commit();
	}

	public static String getFlagDes(int flagID){
		// Labels every known flag, including 5; any other value keeps the default, for example
		// getFlagDes(9) gives "产品".
		String flagDes = "产品";
		switch (flagID){
			case FLAG_ID_SHOE:
				flagDes = "鞋类";
				break;
			case FLAG_ID_BAG:
				flagDes = "包类";
				break;
			case FLAG_ID_FUR:
				flagDes = "皮衣";
				break;
			case FLAG_ID_LUXURY_SHOE:
				flagDes = "奢侈品鞋类";
				break;
			case FLAG_ID_LUXURY_BAG:
				flagDes = "奢侈品包类";
				break;
			case FLAG_ID_ACTIVITY:
				flagDes = "活动专区";
				break;
			case FLAG_ID_LUXURY_FUR:
				flagDes = "奢侈品皮衣";
				break;
			default:
				flagDes = "产品";
		}
		return flagDes;
	}

	public static String getRepairKey(int flagID){
		// Null for flag 5 and for unknown flags; for example getRepairKey(3) gives
		// "repair_luxury_shoe".
		String repairType = null;;
		switch (flagID){
			case FLAG_ID_SHOE:
				repairType = REPAIR_SHOE;
				break;
			case FLAG_ID_BAG:
				repairType = REPAIR_BAG;
				break;
			case FLAG_ID_FUR:
				repairType = REPAIR_FUR;
				break;
			case FLAG_ID_LUXURY_SHOE:
				repairType = REPAIR_LUXURY_SHOE;
				break;
			case FLAG_ID_LUXURY_BAG:
				repairType = REPAIR_LUXURY_BAG;
				break;
			case FLAG_ID_LUXURY_FUR:
				repairType = REPAIR_LUXURY_FUR;
				break;

		}
		return repairType;
	}

	/**
	 * 获取修护类型描述 弃用
     */
	@Deprecated
	public static String getRepairTypeName(int flagID){
		// Gives the same label as getFlagDes for every flag.
		String flagDes = "产品";
		switch (flagID){
			case FLAG_ID_SHOE:
				flagDes = "鞋类";
				break;
			case FLAG_ID_BAG:
				flagDes = "包类";
				break;
			case FLAG_ID_FUR:
				flagDes = "皮衣";
				break;
			case FLAG_ID_LUXURY_SHOE:
				flagDes = "奢侈品鞋类";
				break;
			case FLAG_ID_LUXURY_BAG:
				flagDes = "奢侈品包类";
				break;
			case FLAG_ID_ACTIVITY:
				flagDes = "活动专区";
				break;
			case FLAG_ID_LUXURY_FUR:
				flagDes = "奢侈品皮衣";
				break;
			default:
				flagDes = "产品";
		}
		return flagDes;
	}

}
