/*
 * Opens the app-wide database file under a fixed name at version 1. Neither creation nor upgrade
 * runs any SQL, so a newly created file has no tables unless other code adds them.
 */
package com.zaltetro.ycx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PSDataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ps_ycx.db";
	private static final int DB_VERSION = 1;
	private static final String MALL_ORDER_SQL = "CREATE TABLE IF NOT EXISTS ps_product_info ";
	private static final String TABLE_MALL_ORDER = "ps_product_info";
	private static final String TABLE_PRODUTC_ATTR = "ps_product_attr";

	public PSDataBaseHelper(Context context) {
		this(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * The name and version arguments are ignored; the fixed database name and version are used.
	 */
	public PSDataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, DB_VERSION);
	}

	/**
	 * Empty, so a first open leaves the new database file without tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
	}

}
