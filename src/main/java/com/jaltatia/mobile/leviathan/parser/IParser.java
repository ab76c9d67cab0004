/*
 * Two-way conversion between strings and objects of a given class.
 */
package com.jaltatia.mobile.leviathan.parser;

/**
 * 数据解释器
 */
public interface IParser {

	<T> T parseFrom(String value, Class<T> classType);

	String toFormattedString(Object obj);
}
