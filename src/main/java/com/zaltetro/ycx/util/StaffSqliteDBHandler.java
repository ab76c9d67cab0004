/*
 * Opens or creates a SQLite file named DB_NAME at the root of external storage, checks its version
 * and makes sure the T_FILE_DATA table exists before returning the database. Subclasses share
 * TABLE_FILE_DATA, use IS_LOCKED as their common lock, and log under getTAG, which gives the
 * simple name of the actual subclass.
 */
package com.zaltetro.ycx.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class StaffSqliteDBHandler {

	protected String getTAG() {
		return this.getClass().getSimpleName();
	}

	protected static final String TABLE_FILE_DATA = "T_FILE_DATA";
	private static final String DB_NAME = "YiCaXieStaff.db";
	private static final int DB_VERSION = 1;

	/**
	 * One object shared by every subclass as the monitor for their synchronized blocks.
	 */
	protected static Boolean IS_LOCKED = false;

	protected StaffSqliteDBHandler() {
	}

	private static StaffSqliteDBHandler _instance;

	public static StaffSqliteDBHandler getInstance() {
		if (null == _instance) {
			_instance = new StaffSqliteDBHandler();
		}
		return _instance;
	}

	/**
	 * Returns null when context is null, opening fails, the version cannot be read or creating the
	 * table throws; callers close a non-null result. A new SQLite file reports version 0, which
	 * differs from DB_VERSION 1, so onUpgradeDB runs and the version is then set to 1.
	 */
	protected SQLiteDatabase getCurrentUserDataBase(Context context) {

		int tmp_version = -1;
		SQLiteDatabase db = null;
		final String DB_STRING = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + DB_NAME;
		try {
			if (null != context) {
				db = context.openOrCreateDatabase(DB_STRING, Context.MODE_PRIVATE, null);
			}
		} catch (Exception e) {
			Log.e(getTAG(), "getCurrentUserDataBase", e);
		}

		if (null != db) {
			try {
				tmp_version = db.getVersion();
			} catch (Exception e) {
				Log.e(getTAG(), "getCurrentUserDataBase", e);
			}

			if (tmp_version < 0) {
				Log.e(getTAG(),
						"getCurrentUserDataBase get db version exception.");
				db.close();
				db = null;
			} else if (tmp_version != DB_VERSION) {
				boolean upgrade_res = onUpgradeDB(db, tmp_version, DB_VERSION);
				if (upgrade_res) {
					try {
						db.setVersion(DB_VERSION);
					} catch (Exception e) {
						Log.e(getTAG(),
								"getCurrentUserDataBase upgrade db exception.");
						db.close();
						db = null;
					}
				} else {
					db.close();
					db = null;
				}
			}

			try {
				// Because the statement is create table if not exists, it changes nothing on every
				// open after the first.
				db.execSQL(getCreateMainSQL());
			} catch (Exception e) {
				Log.e(getTAG(),
						"getCurrentUserDataBase create all table exception.");
				db.close();
				db = null;
			}
		}

		return db;
	}

	private String getCreateMainSQL() {
		StringBuffer sqlBuilder = new StringBuffer();
		sqlBuilder
				.append("create table if not exists ").append(TABLE_FILE_DATA)
				.append(" (")
				.append("id").append(" INTEGER ,")
				
				.append("fileUri").append(" TEXT")
				
				.append(")");
		
		return sqlBuilder.toString();
	}

	/**
	 * Always returns true, so a version mismatch only leads to the new version number being
	 * written.
	 */
	private boolean onUpgradeDB(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		return true;
	}

}
