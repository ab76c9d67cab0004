/*
 * Opens a per-user SQLite database that holds a single message table. The database name joins a
 * fixed prefix with the logged-in user id, so each user's messages sit in a separate file. The
 * table is created on first open, and version 1 has no upgrade steps.
 */
package com.zaltetro.ycx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;

public class GSSqliteOpenHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public GSSqliteOpenHelper(Context context) {
		super(context, getDbName(), null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			// The operator reads these columns by position, so their order here must stay as it
			// is.
			String sql = "create table if not exists XXDJ_MESSAGE_LIST(id int, content varchar(100), senderNickname varchar(10), receiverNickname varchar(10), redirectType varchar(10), redirectValue varchar(20), redirectName varchar(20), createTime varchar(30),sysType varchar(1), hasRead varchar(1))";
			db.execSQL(sql);
		}catch(Exception e){
			e.printStackTrace();
			Log.i("TAG","create table exception");
		}
	}
	private static String getDbName(){
		// This runs before the superclass constructor, so the login user id must already be
		// available whenever a helper is built; for example, user id 42 gives database XXDJ42.
		String dbName = "XXDJ"+ EchoUserInfoManager.getInstance().getLoginUserId(PSApplication.getContext());
		return dbName;
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}
}
