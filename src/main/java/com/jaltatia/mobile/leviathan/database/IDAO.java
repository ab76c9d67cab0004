/*
 * Table operations for one entity type: queries by SQL selection with optional arguments, grouping
 * and order, then inserts, deletes, upserts, updates and the table lifecycle.
 */
package com.jaltatia.mobile.leviathan.database;

import java.util.List;

/**
 * 数据访问接口, T 为带 {@code @DatabaseTable} 注解的实体
 */
public interface IDAO<T> {

	T query(String selection, String[] selectionArgs, String orderBy);

	List<T> queryForAll();

	List<T> queryForAll(String selection);

	List<T> queryForAll(String selection, String[] selectionArgs, String orderBy);

	List<T> queryForAll(String selection, String[] selectionArgs, String groupBy, String orderBy);

	boolean insert(T data);

	boolean insert(List<T> list);

	boolean delete();

	boolean delete(String whereClause, String[] whereArgs);

	boolean addOrUpdateData(String selection, String[] selectionArgs, T obj);

	boolean update(String selection, String[] selectionArgs, T data);

	void dropTable();

	/**
	 * Unlike dropTable, this reaches every table of the database; BaseDAO drops each one it finds
	 * in sqlite_master.
	 */
	void dropAllTables();

	boolean checkTableAvailable();

	int getRecordCount();

	void createTable();

	int getDBVersion();

	void close();
}
