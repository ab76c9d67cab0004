/*
 * Builds request payloads for the backend and starts loaders. A request carries a request code,
 * the token kept in the private "xhrd" SharedPreferences, and business data. genRequestSoap wraps
 * these in a header and data map. createRequest instead builds a RequestEntity, which
 * createRequestParamBuilder serializes with GSON into a single "json" parameter. saveTokenId
 * stores the token that each later request reads through getTokenId. ParamBuilder collects string
 * name/value pairs, converting typed values to text, and build hands back its map.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.jaltatia.mobile.leviathan.application.BaseApplication;
import com.jaltatia.mobile.leviathan.entity.PageInfo;
import com.jaltatia.mobile.leviathan.entity.RequestEntity;
import com.jaltatia.mobile.leviathan.parser.IParser;
import com.jaltatia.mobile.leviathan.parser.json.GSONParser;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BusinessLogicUtil {

	public static final String TOKEN_ID = "token_id";

	/**
	 * 启动Loader.
	 *
	 * @param loaderManager
	 * @param id
	 * @param args
	 * @param callback
	 */
    public static void startLoader(LoaderManager loaderManager, int id, Bundle args, LoaderManager.LoaderCallbacks<Object> callback) {

		// When a loader with this id already exists, restartLoader replaces it so the new args
		// take effect; initLoader would reuse the existing loader and ignore args.
		if (loaderManager.getLoader(id) != null) {
			loaderManager.restartLoader(id, args, callback);
		} else {
			loaderManager.initLoader(id, args, callback);
		}
	}

    /**
     * 使用Map生产soap
     * @param context
     * @param reqCode 请求码
     * @param data 商业逻辑数据
     * @return
     */
    public static String genRequestSoap(Context context, String reqCode, Map<String, Object> data){
        IParser parser = GSONParser.getInstance();
        Map<String, Object> reqSoap = new HashMap<String, Object>();
        Map<String, Object> reqHeader = new HashMap<String, Object>();
        reqHeader.put("reqCode", reqCode);
        // The request time is sent as epoch milliseconds converted to a decimal string.
        reqHeader.put("reqTime", System.currentTimeMillis() + "");

        reqHeader.put("tokenId", getTokenId());
        // Each call gets a fresh random UUID, so two requests built from identical data still
        // differ in transactionId.
        reqHeader.put("transactionId", UUID.randomUUID().toString());
        reqSoap.put("data",data);
        reqSoap.put("reqHeader",reqHeader);
        return parser.toFormattedString(reqSoap);
    }

	public static String getTokenId(){
		// Before the application instance exists, the token reads as an empty string instead of
		// failing.
		if(BaseApplication.getApp() == null)
			return "";
		// The preferences file name and TOKEN_ID key must match those used in saveTokenId, or
		// saved tokens are never read back.
		SharedPreferences sharedPreferences = BaseApplication.getApp().getSharedPreferences("xhrd", Context.MODE_PRIVATE);
		return sharedPreferences.getString(TOKEN_ID, "");
	}

	public static void saveTokenId(String tokenId){
		SharedPreferences sharedPreferences = BaseApplication.getApp().getSharedPreferences("xhrd", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(TOKEN_ID, tokenId);
		// commit writes synchronously before returning, so a getTokenId call made right after sees
		// the new token.
		editor.commit();
	}

	public static RequestEntity createRequest(String reqCode, Serializable data){
		// A null payload becomes an empty HashMap, so the built request always carries a data
		// object.
		if(data == null)
			data = new HashMap<String, Object>();
		return new RequestEntity.Builder().setReqCode(reqCode).setTokenId(getTokenId()).setData(data).build();
	}

	public static ParamBuilder createRequestParamBuilder(String reqCode){
		IParser parser = GSONParser.getInstance();
		RequestEntity entity = createRequest(reqCode, null);
		// force is true here, so a null serialization result would throw instead of silently
		// leaving out the json parameter.
		return new ParamBuilder().setParam("json", parser.toFormattedString(entity), true);
	}

	public static ParamBuilder createRequestParamBuilder(String reqCode, Serializable data){
		IParser parser = GSONParser.getInstance();
		RequestEntity entity = createRequest(reqCode, data);
		return new ParamBuilder().setParam("json", parser.toFormattedString(entity), true);
	}

	public static void addPageInfo(Map<String ,Object> data, int pageNum, int size){
		// This overwrites any existing pageInfo entry, and data must be a mutable map.
		data.put("pageInfo", new PageInfo(pageNum, size));
	}

	public static class ParamBuilder{

		private Map<String, String> params = new HashMap<String, String>();

		public ParamBuilder setParam(String name, String value, boolean force){
			// A null name always throws NullPointerException. With force true, a null value throws
			// IllegalArgumentException. With force false, a null value is skipped and any earlier
			// value under name stays. Non-null values replace an existing entry.
			if( null == name ){
				throw new NullPointerException("key is null.");
			}

			if( force ){
				if( null == value ){
					throw new IllegalArgumentException(String.format("%s 's value is null", name));
				}

				params.put(name, value);
			}else {
				if( null != value ){
					params.put(name, value);
				}
			}
			return this;
		}

		public ParamBuilder setParam(String name, byte value, boolean force){
			// The primitive overloads pass String.valueOf text to the String overload; for
			// example, int 42 becomes "42" and boolean true becomes "true".
			return setParam(name, String.valueOf(value), force);
		}

		public ParamBuilder setParam(String name, char value, boolean force){
			return setParam(name, String.valueOf(value), force);
		}

		public ParamBuilder setParam(String name, short value, boolean force){
			return setParam(name, String.valueOf(value), force);
		}

		public ParamBuilder setParam(String name, int value, boolean force){
			return setParam(name, String.valueOf(value), force);
		}

		public ParamBuilder setParam(String name, long value, boolean force){
			return setParam(name, String.valueOf(value), force);
		}

		public ParamBuilder setParam(String name, float value, boolean force){
			return setParam(name, String.valueOf(value), force);
		}

		public ParamBuilder setParam(String name, double value, boolean force){
			return setParam(name, String.valueOf(value), force);
		}

		public ParamBuilder setParam(String name, boolean value, boolean force){
			return setParam(name, String.valueOf(value), force);
		}

		public ParamBuilder setParam(String name, Object value, boolean force){
			// This overload is reached by values with no more specific overload. Non-null values
			// are serialized with GSON, so a map becomes JSON text, while null goes to the String
			// overload under its force rules.
			IParser parser = GSONParser.getInstance();
			return setParam(name, value == null ? null : parser.toFormattedString(value), force);
		}

		public ParamBuilder setParam(String name, Enum<?> value, boolean force){
			if( force && null == value ){
				throw new IllegalArgumentException(String.format("%s 's value is null", name));
			}
			// Enums are sent by ordinal, so the second constant becomes "1" and reordering the
			// constants changes the value sent.
			return setParam(name, value == null ? null : String.valueOf(value.ordinal()), force);
		}

		public ParamBuilder setParam(String name, Date value, boolean force){
			if( force && null == value ){
				throw new IllegalArgumentException(String.format("%s 's value is null", name));
			}
			// Dates are sent as epoch milliseconds, taken from getTime.
			return setParam(name, value == null ? null : String.valueOf(value.getTime()), force);
		}

		public ParamBuilder setParams(Map<String, String> params){
			// Entries copied from params overwrite same-named entries and skip the null checks in
			// setParam.
			this.params.putAll(params);
			return this;
		}

		public Map<String, String> build(){
			// This returns the builder's own map, so later setParam calls also change a map
			// already handed out.
			return params;
		}
	}
}
