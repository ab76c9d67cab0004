/*
 * Two-way converter between a field type and its stored form, plus the column type it declares.
 */
package com.jaltatia.mobile.leviathan.database;

import android.database.Cursor;

/**
 * 字段类型与数据库列之间的转换器
 * @param <T> 字段类型
 * @param <D> 存入数据库的类型
 */
public interface Analyzer<T, D> {

	D getValueForDB(T obj);

	T getValueFromDB(Class<? extends T> clazz, Cursor c, int columnIndex);

	String getColumnType(Class<? extends T> clazz);
}
