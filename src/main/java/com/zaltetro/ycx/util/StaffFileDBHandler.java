/*
 * Keeps rows that pair an id with a file URI in the T_FILE_DATA table of the database that
 * StaffSqliteDBHandler opens. addOrUpdateData, removeData and queryAll each hold IS_LOCKED while
 * they open the database, do their work and close it again, so no connection lasts beyond one
 * call. addOrUpdateData chooses between the insert and update statements by first counting rows
 * with the same id.
 */
package com.zaltetro.ycx.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zaltetro.ycx.entity.StaffFileInfo;

import java.util.ArrayList;
import java.util.List;

public class StaffFileDBHandler extends StaffSqliteDBHandler {
	
	private StaffFileDBHandler() {
	}
	
	private static StaffFileDBHandler _instance;

	/**
	 * Creates one shared instance on first use; it is a separate object from the one the parent's
	 * getInstance returns.
	 */
	public static StaffFileDBHandler GetInstance() {
		if (_instance == null) {
			_instance = new StaffFileDBHandler();
		}
		return _instance;
	}

	/**
	 * Returns true only when the statement ran, and false without touching data when the database
	 * cannot be opened. dto must be non-null. The argument order differs between the two
	 * statements because the update binds fileUri before the id in its WHERE clause.
	 */
	public boolean addOrUpdateData(Context mCx, StaffFileInfo dto) {
		Log.d(getTAG(), "addOrUpdateData->" + (dto == null ? "null" : dto.toString()));
		boolean ret = false;
		String sql = "";
		Object[] args = null;
		synchronized (IS_LOCKED) {
			SQLiteDatabase db = getCurrentUserDataBase(mCx);
			if(db != null) {
				boolean exists = isExistsRecord(db, dto.getId());
				if(!exists) {
					sql = getCreateModelSQL();
					args = new Object[] { dto.getId(), dto.getFileUri() };
				} else {
					sql = getUpdateModelSQL();
					args = new Object[] { dto.getFileUri(), dto.getId() };
				}
				try {
					db.execSQL(sql, args);
					ret = true;
				} catch (Exception e) {
					Log.e(getTAG(), "addOrUpdateData", e);
				}
				db.close();
			}
		}
		return ret;
	}

	/**
	 * Counts rows with the given id and returns false if the query throws or the count is zero. It
	 * does not open or close db, so the caller must keep it open.
	 */
	public boolean isExistsRecord(SQLiteDatabase db, long id) {
		boolean ret = false;
		Cursor cursor = null;
		final String tableName = TABLE_FILE_DATA;
		try {
			cursor = db.rawQuery("select count(*) from " + tableName + " where " + "id" + " = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			Log.e(getTAG(), "isExistsRecord Exception.", e);
		}
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			int c = cursor.getInt(0);
			if (c > 0) {
				ret = true;
			}
		}
		
		if(cursor != null) {
			cursor.close();
		}
		return ret;
	}

	/**
	 * Placeholders are bound in the order id, fileUri.
	 */
	public String getCreateModelSQL() {
		StringBuffer sqlBuilder = new StringBuffer();
		sqlBuilder.append("INSERT INTO ").append(TABLE_FILE_DATA).append(" (").append("id").append(",")
				.append("fileUri").append(") VALUES(")
				.append("?,?").append(")");
		return sqlBuilder.toString();
	}
	
	/**
	 * Placeholders are bound in the order fileUri, then id.
	 */
	public String getUpdateModelSQL() {
		StringBuffer sqlBuilder = new StringBuffer();
		sqlBuilder.append("UPDATE ").append(TABLE_FILE_DATA).append(" SET ").append(" ")
		.append("fileUri").append(" = ? ").append(" WHERE ")
				.append("id").append(" = ?");
		return sqlBuilder.toString();
	}

	/**
	 * A missing column or read error is logged, and the method returns a partly filled object
	 * rather than null.
	 */
	private StaffFileInfo mappingCursorToObject(Cursor cursor) {
		StaffFileInfo dto = new StaffFileInfo();
		try {
			dto.setId(cursor.getLong(cursor.getColumnIndex("id")));
			dto.setFileUri(cursor.getString(cursor.getColumnIndex("fileUri")));
		} catch (Exception e) {
			Log.e(getTAG(), "mappingCursorToObject", e);
		}
		return dto;
	}

	/**
	 * Returns true when the delete ran, even if no row had this id.
	 */
	public boolean removeData(Context mCx, long id) {
		boolean ret = false;
		synchronized (IS_LOCKED) {
			SQLiteDatabase db = getCurrentUserDataBase(mCx);
			if (db == null) {
				return ret;
			}
			try {
				db.execSQL("DELETE FROM " + TABLE_FILE_DATA + " WHERE "
						+ "id" + " = ?", new Object[] { id });
				ret = true;
			} catch (Exception e) {
				Log.e(getTAG(), "addOrUpdateData", e);
			}
			db.close();
		}
		return ret;
	}

	/**
	 * Returns rows with the highest id first. Returns null, not an empty list, when the table is
	 * empty, the query fails or the database cannot be opened.
	 */
	public List<StaffFileInfo> queryAll(Context mCx) {
		List<StaffFileInfo> result = null;
		synchronized (IS_LOCKED) {
			SQLiteDatabase db = getCurrentUserDataBase(mCx);
			Cursor cursor = null;
			if (db == null) {
				return result;
			}
			try {
				cursor = db.rawQuery("select * from " + TABLE_FILE_DATA + " order by " + "id" + " desc ", null);
			} catch (Exception e) {
				Log.e(getTAG(), "queryAll", e);
			}
			if (cursor != null && cursor.getCount() > 0) {
				result = new ArrayList<StaffFileInfo>();
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					result.add(mappingCursorToObject(cursor));
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return result;
	}

}
