/*
 * Wraps a single Gson instance for converting between JSON text and objects. The Gson object is
 * built once, in the constructor run by the first getInstance call, from any deserializers queued
 * with addDeserializer plus built-in adapters for Date, YYYYDate and ProtocolCode. parseFrom and
 * toFormattedString then delegate straight to that Gson.
 */
package com.jaltatia.mobile.leviathan.parser.json;

import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jaltatia.mobile.leviathan.application.BaseApplication;
import com.jaltatia.mobile.leviathan.enums.ProtocolCode;
import com.jaltatia.mobile.leviathan.parser.IParser;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * GSON解释器
 */
public class GSONParser implements IParser {

	/** Gson对象 */
	private static Gson gson;

	/** 自定义的反序列化器 */
	private static List<Pair<Class<?>, JsonDeserializer<?>>> deserializers;

	/** 单例 */
	private static GSONParser instance;

	private GSONParser() {
		GsonBuilder builder = new GsonBuilder();

		// Deserializers added after the first getInstance call are never registered, so
		// addDeserializer must run before it.
		if (deserializers != null) {
			for (Pair<Class<?>, JsonDeserializer<?>> pair : deserializers) {
				builder.registerTypeAdapter(pair.first, pair.second);
			}
		}

		// 自定义类型解释器， 请自行扩展
		builder.registerTypeAdapter(Date.class, new DateParser());
		builder.registerTypeAdapter(YYYYDate.class, new YYYYDateParser());
		builder.registerTypeAdapter(ProtocolCode.class, new ProtocolCode.Parser());

		gson = builder.create();
	}

	/** 添加自定义的反序列化器 */
	public static void addDeserializer(Class<?> clazz,
			JsonDeserializer<?> deserializer) {
		if (deserializers == null) {
			deserializers = new ArrayList<Pair<Class<?>, JsonDeserializer<?>>>();
		}

		Pair<Class<?>, JsonDeserializer<?>> pair = new Pair<Class<?>, JsonDeserializer<?>>(
				clazz, deserializer);
		deserializers.add(pair);
	}

	/** 获取单例 */
	public static synchronized GSONParser getInstance() {
		if (instance == null) {
			instance = new GSONParser();
		}

		return instance;
	}

	@Override
	public <T> T parseFrom(String value, Class<T> classType) {
		return gson.fromJson(value, classType);
	}

	@Override
	public String toFormattedString(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * Date解释器
	 */
	public class DateParser implements JsonDeserializer<Date>,
			JsonSerializer<Date> {

		@Override
		public Date deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			// Dates travel as epoch milliseconds: a JSON number 1500 becomes a Date 1.5 seconds
			// after the epoch, and serialize writes getTime back; JSON null gives null.
			return !json.isJsonNull() ? new Date(json.getAsLong())
					: null;
		}

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
				JsonSerializationContext context) {
			return new JsonPrimitive(src.getTime());
		}

	}

	/**
	 * yyyyMMddHHmmss格式日期解释器
	 */
	public class YYYYDateParser implements JsonDeserializer<YYYYDate>,
			JsonSerializer<YYYYDate> {

		@Override
		public YYYYDate deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {

			// Expects a 14-digit string in the order year, month, day, hour, minute, second, read
			// in the device's default time zone. JSON null, or text that fails to parse, yields
			// null; a parse failure is logged first.
			if (!json.isJsonNull()) {
				DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
						Locale.getDefault());
				try {
					Date date = format.parse(json.getAsString());
					return new YYYYDate(date.getTime());
				} catch (ParseException e) {
					Log.e(BaseApplication.TAG, "", e);
				}
			}

			return null;
		}

		@Override
		public JsonElement serialize(YYYYDate src, Type typeOfSrc,
				JsonSerializationContext context) {
			// A new SimpleDateFormat is made on each call, so no format state is shared between
			// threads; the output uses the same pattern and locale as deserialize.
			DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.getDefault());

			return new JsonPrimitive(format.format(src));
		}

	}
}
