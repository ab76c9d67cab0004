/*
 * Stores login state, per-user profile fields, per-user settings and a cached mall product list,
 * mostly in Android SharedPreferences. Global values go through SettingUtils, while per-user data
 * sits in preference files named by a prefix plus a login name or user id. The product list is
 * kept both as JSON in preferences and in a static map, and the product methods synchronize on
 * that map. saveMallProductInfo and updatePriceForProductInfo refresh both copies only after a
 * successful commit, and updatePriceForProductInfo reads the memory copy first. Instance methods
 * are reached through the lazily created getInstance object.
 */
package com.jaltatia.mobile.leviathan.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.PSCheckPriceRsp;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.jaltatia.mobile.leviathan.utils.SettingUtils;
import com.jaltatia.mobile.leviathan.utils.Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EchoUserInfoManager {
	private static final String KEY_ECHO_MALL_PRODUCT_INFO="key_echo_mall_product_info";
	private static final String KEY_ECHO_MALL_PRODUCT_HAS_UPDATE="key_echo_mall_product_has_update";
	public static final String KEY_IS_LOGIN_FOR_USER="key_is_login_for_user";
	private static EchoUserInfoManager _instance = null;
	/**
	 * Memory copy of the image base URL, set by saveServerImgBaseUrl or filled lazily from
	 * SettingUtils by getServerImgBaseUrl.
	 */
	private static String serverImgBaseUrl;
	/**
	 * Prefix for per-user settings and profile files: login name "abc" uses the file
	 * "key_echo_pref_abc".
	 */
	private static final String KEY_ECHO_PREFERENCES="key_echo_pref_";
	/**
	 * Prefix for per-user product cache files, each holding the product JSON and the update flag;
	 * the user id is appended.
	 */
	public static final String KEY_ECHO_MALL_PRODUCT_CACHE="key_echo_mall_product_pref_";
	public static final String KEY_ECHO_ACCOUNT_COUPONS="key_echo_account_coupons";
	public static final String KEY_ECHO_ACCOUNT_REMAIN="key_echo_account_remain";
	public static final String KEY_ECHO_ORDER_COUNT="key_echo_order_count";
	private static final String HOME_CAN_SHARE="home_can_share";
    /**
     * Memory copy of the product list keyed by user id; both writers clear it before putting, so
     * it holds at most one user's list. It is also the lock object for the product methods.
     */
    private static Map<String, List<PSProductInfo>> mallProductListMap = new HashMap<String, List<PSProductInfo>>(1);

	public static EchoUserInfoManager getInstance() {
		if (_instance == null) {
			_instance = new EchoUserInfoManager();
		}
		return _instance;
	}
	
	/**
	 * Logged in means a non-empty user id is stored under KEY_IS_LOGIN_FOR_USER; an empty stored
	 * id reads as logged out.
	 */
	public boolean isLoginForUser(Context context) {
		String userId = getLoginUserId(context);
		return !TextUtils.isEmpty(userId);
	}
	
	/**
	 * Returns true when no phone number is found, whether from no login id, no stored profile for
	 * that id, or an empty phone field; it returns false only when a phone number exists.
	 */
	public boolean isBindPhone(Context context) { 
		String loginUid = EchoUserInfoManager.getInstance().getLoginUserId(context);
		PSUserInfo userInfo = EchoUserInfoManager.getInstance().getUserInfo(context, loginUid);
		String phoneNumber = userInfo == null ? null : userInfo.getPhoneNumber();
		if (TextUtils.isEmpty(phoneNumber)) {
			return true;
		}
		
		return false;
	}
	
	public boolean setMallFrom(Context context, String from) {
		// Kept in the global SettingUtils store under "mallFrom", not per user; getMallFrom gives
		// "" when unset.
		return SettingUtils.getInstance().saveValue(context, "mallFrom", from);
	}
	
	public String getMallFrom(Context context) {
		return SettingUtils.getInstance().getValue(context, "mallFrom", "");
	}
	
	public String getLoginUserId(Context context) {
		return SettingUtils.getInstance().getValue(context, KEY_IS_LOGIN_FOR_USER, "");
	}
	
	public String getLoginUserPhone(Context context) {
		return SettingUtils.getInstance().getValue(context, "key_phone_number", "");
	}
	
	public boolean setLoginForUser(Context context, String userId) {
		return SettingUtils.getInstance().saveValue(context, 
				KEY_IS_LOGIN_FOR_USER, userId);
	}

	/**
	 * The whole model is saved under "SAVE_LOGIN_USER"; getLoginUser reads it back from the same
	 * key.
	 */
	public boolean setLoginUser(Context context, PSUserInfo user) {
		return SettingUtils.getInstance().saveModel(context, "SAVE_LOGIN_USER",
				user);
	}

	public boolean setIsFirstLoad(Context context, boolean isFirstLoad) {
		return SettingUtils.getInstance().saveValue(context, "IS_FIRST_LOAD",
				isFirstLoad);
	}

	/**
	 * Defaults to true when the flag was never written.
	 */
	public boolean getIsFirstLoad(Context context) {
		return SettingUtils.getInstance().getValue(context, "IS_FIRST_LOAD",
				true);
	}

	public PSUserInfo getLoginUser(Context context) {		
		// The cast assumes the model under this key was saved by setLoginUser.
		return (PSUserInfo) SettingUtils.getInstance().getModel(context,
				"SAVE_LOGIN_USER");
	}
	
	public boolean setADFileName(Context context, String name) {
		return SettingUtils.getInstance().saveValue(context, "ADFileName",
				name);
	}

	/**
	 * 设置相关信息
	 * @param loginName		登录名
	 * @param key			关键字
	 * @param value			值
	 */
	public boolean setUserSettingInfo(Context context,String loginName, String key,String value) {
		// commit writes synchronously and its success is returned; the overloads differ only in
		// value type. A key must be read with a getter of the type it was written with, or
		// SharedPreferences throws ClassCastException.
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.edit().putString(key, value).commit();
	}
	
	/**
	 * 设置相关信息
	 * @param loginName		登录名
	 * @param key			关键字
	 * @param value			值
	 */
	public boolean setUserSettingInfo(Context context,String loginName, String key,boolean value) {
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * 设置相关信息
	 * @param loginName		登录名
	 * @param key			关键字
	 * @param value			值
	 */
	public boolean setUserSettingInfo(Context context,String loginName, String key,long value) {
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.edit().putLong(key, value).commit();
	}
	
	/**
	 * 设置相关信息
	 * @param loginName		登录名
	 * @param key			关键字
	 * @param value			值
	 */
	public boolean setUserSettingInfo(Context context,String loginName, String key,int value) {
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.edit().putInt(key, value).commit();
	}
	
	/**
	 * 设置相关信息
	 * @param loginName		登录名
	 * @param key			关键字
	 * @param value			值
	 */
	public boolean setUserSettingInfo(Context context,String loginName, String key,float value) {
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.edit().putFloat(key, value).commit();
	}
	
	/**
	 * 设置相关信息
	 * @param loginName		登录名
	 * @param key			关键字
	 * @param value			值
	 */
	public boolean setHomeCanShare(Context context,String loginName, String key,boolean value) {
		// Writes a boolean into the same per-user file as setUserSettingInfo; the key is supplied
		// by the caller.
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * 获取相关信息
	 * @param loginName		登录名
	 * @param key			关键字
	 * @param defaultValue	默认值
	 */
	public String getUserSettingInfo(Context context,String loginName, String key,String defaultValue) {
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.getString(key, defaultValue);
	}
	
	/**
	 * 获取相关信息
	 * @param loginName		登录名
	 * @param key			关键字
	 * @param defaultValue	默认值
	 */
	public boolean getHomeCanShare(Context context,String loginName, String key,boolean defaultValue) {
		// Reads a boolean from the same per-user file, returning defaultValue when the key is
		// absent.
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.getBoolean(key, defaultValue);
	}
	
	/**
	 * 获取相关信息
	 * @param loginName		登录名
	 * @param key			关键字
	 * @param defaultValue	默认值
	 */
	public boolean getUserSettingInfo(Context context,String loginName, String key,boolean defaultValue) {
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.getBoolean(key, defaultValue);
	}
	
	/**
	 * 获取相关信息
	 * @param loginName		登录名
	 * @param key			关键字
	 * @param defaultValue	默认值
	 */
	public long getUserSettingInfo(Context context,String loginName, String key,long defaultValue) {
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.getLong(key, defaultValue);
	}
	
	/**
	 * 获取相关信息
	 * @param loginName		登录名
	 * @param key			关键字
	 * @param defaultValue	默认值
	 */
	public int getUserSettingInfo(Context context,String loginName, String key,int defaultValue) {
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.getInt(key, defaultValue);
	}
	
	/**
	 * 获取相关信息
	 * @param loginName		登录名
	 * @param key			关键字
	 * @param defaultValue	默认值
	 */
	public float getUserSettingInfo(Context context,String loginName, String key,float defaultValue) {
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.getFloat(key, defaultValue);
	}
	
	/**
	 * 保存用户信息
	 * @param loginName   登录名
	 * @param user        用户对象
	 */
	public boolean saveUserInfo(Context context,String loginName,PSUserInfo user) {
		// user must be non-null since every field is read from it. The stored "key_login_id" must
		// match loginName, or getUserInfo will later reject the profile.
		return context.getSharedPreferences(KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE)
			.edit().putString("key_login_id", user.getLoginId())		
			.putString("key_login_key", user.getLoginKey())
			.putString("key_phone_number", user.getPhoneNumber())
			.putString("key_account_total", user.getAccountTotal())
			.putString("key_is_pay", user.getIsPay())
			.putString("key_tag", user.getTag())
			.putString("key_type_id", user.getTypeId())
			.commit();
	}
	
	/**
	 * 获取用户信息
	 * @param loginName   登录名
	 */
	public PSUserInfo getUserInfo(Context context,String loginName) {
		SharedPreferences userSharedPreference=context.getSharedPreferences(
			KEY_ECHO_PREFERENCES+loginName, Context.MODE_PRIVATE);
		String userName=userSharedPreference.getString("key_login_id", null);
		// An empty loginName, or a file for "abc" whose stored login id is "xyz" or absent, yields
		// null rather than a partly filled object.
		if(TextUtils.isEmpty(loginName)||!loginName.equals(userName)) {
			return null;
		}else {
			PSUserInfo user=new PSUserInfo();
			user.setLoginId(userName);
			user.setLoginKey(userSharedPreference.getString("key_login_key", null));
			user.setPhoneNumber(userSharedPreference.getString("key_phone_number", null));
			user.setAccountTotal(userSharedPreference.getString("key_account_total", null));
			user.setIsPay(userSharedPreference.getString("key_is_pay", null));
			user.setTag(userSharedPreference.getString("key_tag", null));
			user.setTypeId(userSharedPreference.getString("key_type_id", null));
			return user;
		}
	}
    
    /**
     * Sorts the caller's list in place, writes the update flag and JSON in one commit, then swaps
     * the memory copy only on success. A null list is stored as the JSON text null and reads back
     * as null.
     */
    public boolean saveMallProductInfo(Context context, String userId, boolean needUpdateProductInfo, List<PSProductInfo> productInfos) {
        synchronized (mallProductListMap) {
            // 排序
            if (productInfos != null && productInfos.size() > 1) {
                Collections.sort(productInfos, new Comparator<PSProductInfo>() {

                    @Override
                    public int compare(PSProductInfo lhs, PSProductInfo rhs) {
                        String lTypeId = Util.checkNullStr(lhs.getTypeId());
                        String rTypeId = Util.checkNullStr(rhs.getTypeId());
                        // Type ids pass through Util.checkNullStr and are compared as text, so
                        // "10" sorts before "9".
                        return lTypeId.compareTo(rTypeId);
                    }
                });
            }
            
            SharedPreferences pref=context.getSharedPreferences(KEY_ECHO_MALL_PRODUCT_CACHE+userId, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            boolean success = pref.edit().putBoolean(KEY_ECHO_MALL_PRODUCT_HAS_UPDATE, needUpdateProductInfo)
                            .putString(KEY_ECHO_MALL_PRODUCT_INFO, gson.toJson(productInfos)).commit();
            
            // Replacing the memory copy only after a successful commit keeps it from holding a
            // list that preferences did not store.
            if (success) {
                mallProductListMap.clear();
                mallProductListMap.put(userId, productInfos);
            }
            
            return success;
        }
    }
    
    /**
     * Applies new prices to this user's cached products, recomputes amounts, and saves the result
     * to both preferences and memory.
     */
    public boolean updatePriceForProductInfo(Context context, String userId, List<PSCheckPriceRsp> newPriceList) {
        synchronized (mallProductListMap) {
            SharedPreferences pref = context.getSharedPreferences(KEY_ECHO_MALL_PRODUCT_CACHE + userId, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            
            List<PSProductInfo> productInfos = null;
            // reload from memory cache 
            if (mallProductListMap != null && mallProductListMap.containsKey(userId)) {
                productInfos = mallProductListMap.get(userId);
            } else { // reload from shared preference
                String jsonStr = pref.getString(KEY_ECHO_MALL_PRODUCT_INFO, null);
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        productInfos = gson.fromJson(jsonStr, new TypeToken<List<PSProductInfo>>(){}.getType());
                    } catch (Exception e) {
                        Log.e("UserInfo", "getMallProductInfo", e);
                    }
                    if (productInfos != null) {
                        if (mallProductListMap == null) {
                            mallProductListMap = new HashMap<String, List<PSProductInfo>>(1);
                        }
                        mallProductListMap.put(userId, productInfos);
                    }
                }
            }
            
            // map <productId>-<attrId> to the new price
            Map<String, String> dataMapping = new HashMap<String, String>();
            String key;
            String productId;
            String attrId;
            String price;
            // newPriceList must be non-null. Keys are productId-attrId, with an empty or "0" attr
            // id replaced by Integer.MAX_VALUE: product 12 with attr "0" gives "12-2147483647". A
            // later entry with the same key overwrites an earlier one.
            for (PSCheckPriceRsp psCheckPriceRsp : newPriceList) {
                attrId = psCheckPriceRsp.getAttrId();
                if (TextUtils.isEmpty(attrId) || "0".equalsIgnoreCase(attrId)) {
                    attrId = String.valueOf(Integer.MAX_VALUE);
                }
                key = Util.checkNullStr(psCheckPriceRsp.getProductId()) + "-" + attrId;
                price = psCheckPriceRsp.getProductPrice();
                dataMapping.put(key, price);
            }
            
            // match product infos
            if (productInfos != null && productInfos.size() > 0) {
                String tmpKey;
                float tmpTotalAmount;
                for (PSProductInfo psProductInfo : productInfos) {
                    productId = Util.checkNullStr(psProductInfo.getProductId());
                    List<PSProductAttrInfo> attrList = psProductInfo.getAttrList();
                    // A product without attributes looks up the marker key, sets both price
                    // fields, and sets amount to price times count: price "2.5" and count "4" give
                    // "10.0".
                    if (attrList == null || attrList.size() == 0) { // without attrId
                        tmpKey = productId + "-" + String.valueOf(Integer.MAX_VALUE);
                        if (dataMapping.containsKey(tmpKey)) {
                            price = dataMapping.get(tmpKey);
                            psProductInfo.setProductPrice(price);
                            psProductInfo.setPrice(price);
                            tmpTotalAmount = getFloatPrice(price) * getFloatPrice(psProductInfo.getProductNum());
                            psProductInfo.setProductAmount(String.valueOf(tmpTotalAmount));
                        }
                    } else { // with attrId
                        tmpTotalAmount = 0;
                        // Each attribute is keyed by its own product id and attr id. Its price is
                        // replaced when a match exists, and the amount sums all attribute prices,
                        // matched or not, without multiplying by any count: prices "3" and "5"
                        // with a new "4" for the first give "9.0".
                        for (PSProductAttrInfo productAttrInfo : attrList) {
                            key = Util.checkNullStr(productAttrInfo.getProductId())
                                    + "-" + Util.checkNullStr(productAttrInfo.getAttrId()) ;
                            if (dataMapping.containsKey(key)) {
                                price = dataMapping.get(key);
                                productAttrInfo.setAttrPrice(price);
                            }
                            tmpTotalAmount += getFloatPrice(productAttrInfo.getAttrPrice());
                        }
                        psProductInfo.setProductAmount(String.valueOf(tmpTotalAmount));
                    }
                }
            }
            // The flag is set to true after any price update, even when nothing matched; a null
            // list is written as the JSON text null.
            boolean success = pref.edit().putBoolean(KEY_ECHO_MALL_PRODUCT_HAS_UPDATE, true)
                    .putString(KEY_ECHO_MALL_PRODUCT_INFO, gson.toJson(productInfos)).commit();
            if (success) {
                mallProductListMap.clear();
                mallProductListMap.put(userId, productInfos);
            }
            return success;
        }
    }
    
    /**
     * Clears the cache at most once per install: after the first clear, the "delete" flag in
     * "mall-delete" makes every later call, for any user, return false. The memory map is not
     * touched, so updatePriceForProductInfo may still see the old list.
     */
    public boolean clearMallProduct(Context context, String userId) {
    	SharedPreferences pref_del=context.getSharedPreferences("mall-delete", Context.MODE_PRIVATE);
    	boolean delete=pref_del.getBoolean("delete", false);
    	if(!delete){
    		SharedPreferences pref=context.getSharedPreferences(KEY_ECHO_MALL_PRODUCT_CACHE+userId, Context.MODE_PRIVATE);
	        SharedPreferences.Editor edit = pref.edit();
	        edit.clear();
	        boolean result= edit.commit();
	        SharedPreferences.Editor injured = pref_del.edit();
	        // The flag is written whatever the clear's commit returned.
	        injured.putBoolean("delete",true);
	        injured.commit();
	        return result;
    	}else{
    		return false;
    	}
    }
    
    /**
     * Unparsable input such as "abc", and null, gives 0; surrounding whitespace is allowed, since
     * parseFloat trims it.
     */
    private float getFloatPrice(String priceStr) {
        float result = 0;
        try {
            result = Float.parseFloat(priceStr);
        } catch(Exception e) {
            Log.e("UserInfoManager", "getFloatPrice exception.", e);
            result = 0;
        }
        return result;
    }
    
    /**
     * Changes only the flag, without taking the map lock and without touching the stored JSON or
     * the memory copy.
     */
    public boolean updateMallProdctInfoFlag(Context context, String userId, boolean needUpdateProductInfo) {
        SharedPreferences pref=context.getSharedPreferences(KEY_ECHO_MALL_PRODUCT_CACHE+userId, Context.MODE_PRIVATE);
        return pref.edit().putBoolean(KEY_ECHO_MALL_PRODUCT_HAS_UPDATE, needUpdateProductInfo).commit();
    }
    
    /**
     * Defaults to false when the flag is missing, as after clearMallProduct.
     */
    public boolean isNeedUpdateProductInfo(Context context, String userId) {
        SharedPreferences pref=context.getSharedPreferences(KEY_ECHO_MALL_PRODUCT_CACHE+userId, Context.MODE_PRIVATE);
        return pref.getBoolean(KEY_ECHO_MALL_PRODUCT_HAS_UPDATE, false);
    }
    
    /**
     * Always parses the stored JSON and never reads or fills the memory map, so each call builds a
     * new list; missing or empty JSON and parse errors give null.
     */
    public List<PSProductInfo> getMallProductInfo(Context context, String userId) {
        synchronized (mallProductListMap) {
            SharedPreferences pref=context.getSharedPreferences(KEY_ECHO_MALL_PRODUCT_CACHE+userId, Context.MODE_PRIVATE);
            String jsonStr = pref.getString(KEY_ECHO_MALL_PRODUCT_INFO, null);
            List<PSProductInfo> productList = null;
            if (!TextUtils.isEmpty(jsonStr)) {
                Gson gson = new Gson();
                try {
                    productList = gson.fromJson(jsonStr, new TypeToken<List<PSProductInfo>>(){}.getType());
                } catch (Exception e) {
                    Log.e("UserInfo", "getMallProductInfo", e);
                }
            }
            Log.d("userInfo", "getMallProductInfo:" + (productList == null ? "null" : productList.toString()));
            return productList;
        }
    }
    
    public boolean saveServerImgBaseUrl(Context context, String serverImgBaseUrl) {
        // An empty URL is ignored and returns false, leaving both the memory and stored values
        // unchanged.
        if (!TextUtils.isEmpty(serverImgBaseUrl)) {
            EchoUserInfoManager.serverImgBaseUrl = serverImgBaseUrl;
            return SettingUtils.getInstance().saveValue(context, "key_server_img_base_url", serverImgBaseUrl);
        }
        return false;
    }
    
    public String getServerImgBaseUrl(Context context) {
        // While the memory copy is empty, every call re-reads the stored value, which defaults to
        // "".
        if (TextUtils.isEmpty(serverImgBaseUrl)) {
            serverImgBaseUrl = SettingUtils.getInstance().getValue(context, "key_server_img_base_url", "");
        }
        return serverImgBaseUrl;
    }
}
