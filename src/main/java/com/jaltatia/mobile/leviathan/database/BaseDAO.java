/*
 * Forwards every IDAO call to one OldBaseDAO built for the entity class and adds two things of its
 * own. One is a GROUP BY query variant folded into the selection string. The other is
 * dropAllTables, which lists tables from sqlite_master, drops each one and closes the helper.
 * mDbHelper is shared with the delegate, so closing it affects both.
 */
package com.jaltatia.mobile.leviathan.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据访问对象: 基本操作交给 OldBaseDAO, 补上它不支持的查询与删表
 */
final class BaseDAO<T> implements IDAO<T> {
	private SQLiteOpenHelper mDbHelper;
	private OldBaseDAO<T> mDao;

	BaseDAO(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.mDbHelper = dbHelper;
		this.mDao = new OldBaseDAO<T>(dbHelper, clazz);
	}

	@Override
	public T query(String selection, String[] selectionArgs, String orderBy) {
		return mDao.query(selection, selectionArgs, orderBy);
	}

	@Override
	public List<T> queryForAll() {
		return mDao.queryForAll();
	}

	@Override
	public List<T> queryForAll(String selection) {
		// Selection only: no bound arguments and no ordering.
		return mDao.queryForAll(selection, null, null);
	}

	@Override
	public List<T> queryForAll(String selection, String[] selectionArgs, String orderBy) {
		return mDao.queryForAll(selection, selectionArgs, orderBy);
	}

	@Override
	public List<T> queryForAll(String selection, String[] selectionArgs, String groupBy, String orderBy) {
		// For example, a null selection with groupBy "city" becomes "1 = 1 GROUP BY city", an
		// always-true WHERE condition followed by the grouping. orderBy still goes to the
		// delegate.
		if (groupBy != null) {
			// OldBaseDAO puts the selection after WHERE, so GROUP BY follows it there
			selection = (selection == null ? "1 = 1" : selection) + " GROUP BY " + groupBy;
		}
		return mDao.queryForAll(selection, selectionArgs, orderBy);
	}

	@Override
	public boolean insert(T data) {
		return mDao.insert(data);
	}

	@Override
	public boolean insert(List<T> list) {
		return mDao.insert(list);
	}

	@Override
	public boolean delete() {
		return mDao.delete();
	}

	@Override
	public boolean delete(String whereClause, String[] whereArgs) {
		return mDao.delete(whereClause, whereArgs);
	}

	@Override
	public boolean addOrUpdateData(String selection, String[] selectionArgs, T obj) {
		return mDao.addOrUpdateData(selection, selectionArgs, obj);
	}

	@Override
	public boolean update(String selection, String[] selectionArgs, T data) {
		return mDao.update(selection, selectionArgs, data);
	}

	@Override
	public void dropTable() {
		mDao.dropTable();
	}

	@Override
	public void dropAllTables() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		List<String> tables = new ArrayList<String>();
		// The bound parameters leave out SQLite's internal tables and android_metadata, so only
		// application tables are dropped.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name != ?",
				new String[] { "table", "sqlite_%", "android_metadata" });
		// Names are collected and the cursor is closed before any DROP runs, so the schema is not
		// changed while it is being read.
		try {
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		for (String table : tables) {
			// IF EXISTS stops a table that is already gone from failing the loop.
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", table));
		}
		// the connection keeps statements prepared against the dropped tables, which would still
		// pass OldBaseDAO's table check; reopening the database discards them
		mDbHelper.close();
	}

	@Override
	public boolean checkTableAvailable() {
		return mDao.checkTableAvailable();
	}

	@Override
	public int getRecordCount() {
		return mDao.getRecordCount();
	}

	@Override
	public void createTable() {
		mDao.createTable();
	}

	@Override
	public int getDBVersion() {
		return mDao.getDBVersion();
	}

	@Override
	public void close() {
		mDao.close();
	}
}
