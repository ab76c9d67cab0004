/*
 * Turns a server response JSON object into a ResponseEntity: the rspHeader member becomes the
 * header, rspCode is also mapped to a registered enum, and data is decoded only for successful
 * responses. Decoding of data and enum codes depends on the static maps filled by registerClass
 * and registerEnumParser, which all parser instances share.
 */
package com.jaltatia.mobile.leviathan.parser;

import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.ResponseEntity;
import com.jaltatia.mobile.leviathan.entity.ResultMap;
import com.jaltatia.mobile.leviathan.enums.ProtocolCode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器响应解释器, 具体消息体只能需要事先注册。 <br>
 * 注册消息体时， 以及注册其它解释器时， 请在应用一开始就调用。
 */

public class ResponseParser implements JsonDeserializer<ResponseEntity> {
	public static Map<String, TypeToken<?>> mClassMap = new HashMap<String, TypeToken<?>>();
	
	public static Map<String,List<TypeToken<? extends Enum<?>>>> mEnumClassMap = new HashMap<String, List<TypeToken<?extends Enum<?>>>>();

	/**
	 * 根据请求id， 注册其对应的消息体
	 */
	public static void registerClass(final String[] reqCodes,
			TypeToken<?> classType) {
		// A reqCode registered again is overwritten by the later type.
		for (String reqCode : reqCodes) {
			mClassMap.put(reqCode, classType);
		}
	}

	/**
	 * 注册枚举类型解释器
	 */
	public static void registerEnumParser(String enumCodeName,
			TypeToken<? extends Enum<?>> classType) {
		if(!mEnumClassMap.containsKey(enumCodeName)){
			mEnumClassMap.put(enumCodeName, new ArrayList<TypeToken<?extends Enum<?>>>());
		}
		// Parsers for the same code name are kept in registration order and tried in that order
		// during deserialization.
		mEnumClassMap.get(enumCodeName).add(classType);
	}

	@Override
	public ResponseEntity deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		ResponseEntity responseEntity = null;

		// Input that is not a JSON object yields null instead of an entity.
		if (jsonElement.isJsonObject()) {
			JsonObject jsonObject = jsonElement.getAsJsonObject();

			// 根据header中的请求id获取class对象的类型
			ResponseEntity.ResponseHeader header = null;
			Object data = null;

			JsonElement headerObj = jsonObject.get("rspHeader");

			header = context.deserialize(headerObj, ResponseEntity.ResponseHeader.class);

			if (header != null || header != null) {
				//解析rspCode
				JsonObject headerJson = headerObj.getAsJsonObject();
				JsonElement rspCode = headerJson.get("rspCode");
				
				//解析枚举
				if(mEnumClassMap.get("rspCode") != null){
					// The first enum type whose decoding of rspCode is non-null wins; if none
					// matches, externalRspCode ends as null.
					for(TypeToken<? extends Enum<?>> token : mEnumClassMap.get("rspCode")){
						
						header.externalRspCode = context.deserialize(rspCode, token.getType());
						
						if(header.externalRspCode != null){
							break;
						}
					}
				}
				
				
				// 解析data。 响应码不为SUCCESS时， data为null
				if (header.rspCode == ProtocolCode.SUCCESS) {
					
					
					JsonElement dataObj = jsonObject
							.get("data");
					if (dataObj != null && !dataObj.isJsonNull()) {
						// Without a registered type, the data object is flattened into a ResultMap
						// of string values: for example, {"a":1,"b":null} gives a="1" and b=null.
						// A registered type must decode to a Parcelable because of the cast below.
						TypeToken<?> typeToken = mClassMap.get(header.reqCode);
						if (typeToken != null) {
							data = context.deserialize(dataObj, typeToken.getType());
						} else {
							ResultMap rData = new ResultMap();

							for (Map.Entry<String, JsonElement> json : dataObj
									.getAsJsonObject().entrySet()) {
								rData.put(json.getKey(), json.getValue().isJsonNull() ? null :json.getValue().getAsString());
							}

							data = rData;
						}
					}
				}

			} else {
				throw new RuntimeException("header of response is null. entity: " + responseEntity);
			}

			responseEntity = new ResponseEntity();
			responseEntity.header = header;
			responseEntity.data = (Parcelable) data;
		}

		return responseEntity;
	}

}
