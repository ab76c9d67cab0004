/*
 * Reads and writes rows of the per-user message table through one writable connection, opened when
 * the object is built. Inserts always start a row as unread ('0'). Readers build MessageEntity
 * objects from cursor columns by position, so they depend on the column order in the CREATE TABLE.
 * Rows are grouped by sysType, which the counts, read-state updates and paging queries filter on.
 * Pages run newest-first by descending id, and loadMore continues below the last id already shown.
 */
package com.zaltetro.ycx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zaltetro.ycx.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public class GSSqliteOperator {

	private Context context;
	private GSSqliteOpenHelper helper;
	private SQLiteDatabase db;

	public GSSqliteOperator(Context context) {
		this.context = context;
		this.helper = new GSSqliteOpenHelper(this.context);
		// Getting the database here creates the table on first use, and every method below shares
		// this one connection.
		this.db = this.helper.getWritableDatabase();
	}

	public void insertIntoDB(MessageEntity message) {
		try {
			ContentValues values = new ContentValues();

			// Integer.valueOf parses the string id, so a non-numeric id throws
			// NumberFormatException, and the catch below drops that row.
			values.put("id", Integer.valueOf(message.getId()));
			values.put("content", message.getContent());
			values.put("senderNickname", message.getSenderNickname());
			values.put("receiverNickname", message.getReceiverNickname());
			values.put("redirectType", message.getRedirectType());
			values.put("redirectValue", message.getRedirectValue());
			values.put("redirectName", message.getRedirectName());
			values.put("createTime", message.getCreateTime());
			values.put("sysType", message.getSysType());
			// Every new row starts unread, and setHasReadByType later marks it read.
			values.put("hasRead", "0");
			this.db.insert("XXDJ_MESSAGE_LIST", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("TAG", "insert message error", e);
		}
	}

	/**
	 * When hasRead is false, only the unread rows of the type are returned. When it is true, every
	 * row of the type is returned. If the query or a column read throws, the method returns null
	 * instead of a list.
	 */
	public List<MessageEntity> getUnReadMessageListByType(String msgType,
			boolean hasRead) {
		List<MessageEntity> list = new ArrayList<MessageEntity>();
		String sql = null;
		try {
			if (!hasRead) {
				sql = "select * from XXDJ_MESSAGE_LIST where sysType = ?"
						+ " and hasRead = '0' order by id desc";
			} else {
				sql = "select * from XXDJ_MESSAGE_LIST where sysType = ?"
						+ " order by id desc";
			}
			Cursor cursor = this.db.rawQuery(sql, new String[] { String.valueOf(msgType) });
			while (cursor.moveToNext()) {
				MessageEntity entity = new MessageEntity();
				entity.setId(cursor.getInt(0) + "");
				entity.setContent(cursor.getString(1));
				entity.setSenderNickname(cursor.getString(2));
				entity.setReceiverNickname(cursor.getString(3));
				entity.setRedirectType(cursor.getString(4));
				entity.setRedirectValue(cursor.getString(5));
				entity.setRedirectName(cursor.getString(6));
				entity.setCreateTime(cursor.getString(7));
				// The argument is used in place of column 8, because the WHERE clause already
				// forces that column to equal it.
				entity.setSysType(msgType);
				entity.setHasRead(cursor.getString(9));
				list.add(entity);
			}

			// 关闭游标
			cursor.close();

		} catch (Exception ce) {
			ce.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * count(*) always yields exactly one row, so moveToFirst lands on it; for example, three
	 * unread rows of the type give 3.
	 */
	public long getUnReadMessageNumber(String sysType) {
		Cursor cursor = this.db
				.rawQuery(
						"select count(*) from XXDJ_MESSAGE_LIST where sysType = ? and hasRead = '0' order by id desc",
						new String[] { sysType });
		long total = 0;
		if (cursor != null) {
			cursor.moveToFirst();
			total = cursor.getLong(0);
			cursor.close();
		}
		return total;
	}
	public long getMessageNUmber(String sysType) {
		Cursor cursor = this.db
				.rawQuery(
						"select count(*) from XXDJ_MESSAGE_LIST where sysType = ?   order by id desc",
						new String[] { sysType });
		long total = 0;
		if (cursor != null) {
			cursor.moveToFirst();
			total = cursor.getLong(0);
			cursor.close();
		}
		return total;
	}
	/**
	 * Counts read and unread rows alike, so a type that has only read messages is not empty.
	 */
	public boolean isEmpty(String sysType){
		if(getMessageNUmber(sysType) != 0){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Returns every row of every type, with sysType and hasRead left unset on the entities. Any
	 * failure gives null rather than an empty list.
	 */
	public List<MessageEntity> getMessage() {
		try {
			Cursor cursor = this.db
					.rawQuery("select * from XXDJ_MESSAGE_LIST", null);
			List<MessageEntity> list = new ArrayList<MessageEntity>();

			while (cursor.moveToNext()) {
				MessageEntity entity = new MessageEntity();
				entity.setId(cursor.getInt(0) + "");
				entity.setContent(cursor.getString(1));
				entity.setSenderNickname(cursor.getString(2));
				entity.setReceiverNickname(cursor.getString(3));
				entity.setRedirectType(cursor.getString(4));
				entity.setRedirectValue(cursor.getString(5));
				entity.setRedirectName(cursor.getString(6));
				entity.setCreateTime(cursor.getString(7));

				list.add(entity);
			}

			// 关闭游标
			cursor.close();

			return list;

		} catch (Exception cE) {
			cE.printStackTrace();
			Log.i("TAG", "getMessage error", cE);
			return null;
		}
	}

	public void deleteMessageList() {
		try {
			this.db.execSQL("delete from XXDJ_MESSAGE_LIST");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("TAG", "delete message failed", e);
		}
	}

	/**
	 * Descending id puts the highest-id row of the type first. If no row matches or the query
	 * fails, a blank entity comes back rather than null.
	 */
	public MessageEntity getLastCreateTimeByType(String mSysType) {
		MessageEntity entity = new MessageEntity();
		String sql = null;
		try {
			sql = "select * from XXDJ_MESSAGE_LIST where sysType = ?"
					+ " order by id desc";

			Cursor cursor = this.db.rawQuery(sql, new String[] { String.valueOf(mSysType) });
			if (cursor.moveToFirst()) {
				entity.setId(cursor.getInt(0)+ "");
				entity.setContent(cursor.getString(1));
				entity.setSenderNickname(cursor.getString(2));
				entity.setReceiverNickname(cursor.getString(3));
				entity.setRedirectType(cursor.getString(4));
				entity.setRedirectValue(cursor.getString(5));
				entity.setRedirectName(cursor.getString(6));
				entity.setCreateTime(cursor.getString(7));
			}

			// 关闭游标
			cursor.close();

		} catch (Exception cE) {
			cE.printStackTrace();
		}
		return entity;

	}

	/**
	 * Returns true when any row of any type is unread.
	 */
	public boolean hasUnReadMessage() {
		Cursor cursor = this.db
				.rawQuery(
						"select count(*) from XXDJ_MESSAGE_LIST where hasRead = 0",
						null);
		long total = 0;
		if (cursor != null) {
			cursor.moveToFirst();
			total = cursor.getLong(0);
			cursor.close();
		}

		if (total == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Marks every row of one type as read; setUnRead turns every row of every type back to unread.
	 */
	public void setHasReadByType(String sysType) {
		String updateSQL = "update XXDJ_MESSAGE_LIST set hasRead = 1 where sysType = ?";
		try {
			this.db.execSQL(updateSQL, new Object[] { sysType });
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("TAG", "updateSQL Exception", e);
		}
	}

	public void setUnRead() {
		String updateSQL = "update XXDJ_MESSAGE_LIST set hasRead = 0";
		try {
			this.db.execSQL(updateSQL);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("TAG", "updateSQL Exception", e);
		}
	}

	/**
	 * Counts unread rows across all types by stepping through the full result set.
	 */
	public int getUnReadNumber() {
		Cursor cursor = this.db
				.rawQuery("select * from XXDJ_MESSAGE_LIST where hasRead = 0",
						null);
		int total = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				total++;
			}
		}
		cursor.close();
		return total;
	}
	public List<MessageEntity> firstLoad(String type, int mCount){
		Cursor cursor = this.db
				.rawQuery(
						"select * from XXDJ_MESSAGE_LIST  where sysType = ? order by id desc limit ?",
						new String[] { type, mCount+"" });

		List<MessageEntity> list = new ArrayList<MessageEntity>();

		while (cursor.moveToNext()) {
			MessageEntity entity = new MessageEntity();
			entity.setId(cursor.getInt(0) + "");
			entity.setContent(cursor.getString(1));
			entity.setSenderNickname(cursor.getString(2));
			entity.setReceiverNickname(cursor.getString(3));
			entity.setRedirectType(cursor.getString(4));
			entity.setRedirectValue(cursor.getString(5));
			entity.setRedirectName(cursor.getString(6));
			entity.setCreateTime(cursor.getString(7));

			list.add(entity);
		}
		// 关闭游标
		cursor.close();
		return list;
			
	}
	public List<MessageEntity> refresh(String type, int mCount,String firstMessageId){
		// Reloads the newest page of the type, just as firstLoad does.
		return firstLoad(type, mCount);
	}
	
	/**
	 * Pages backward: with lastMessageId 50 and mCount 20, it returns up to 20 rows of the type
	 * with ids below 50, highest first.
	 */
	public List<MessageEntity> loadMore(String type, int mCount,String lastMessageId){
		Cursor cursor = this.db
				.rawQuery(
						"select * from XXDJ_MESSAGE_LIST  where sysType = ? and id < ? order by id desc limit ?",
						new String[] { type, lastMessageId, mCount+"" });

		List<MessageEntity> list = new ArrayList<MessageEntity>();

		while (cursor.moveToNext()) {
			MessageEntity entity = new MessageEntity();
			entity.setId(cursor.getInt(0) + "");
			entity.setContent(cursor.getString(1));
			entity.setSenderNickname(cursor.getString(2));
			entity.setReceiverNickname(cursor.getString(3));
			entity.setRedirectType(cursor.getString(4));
			entity.setRedirectValue(cursor.getString(5));
			entity.setRedirectName(cursor.getString(6));
			entity.setCreateTime(cursor.getString(7));

			list.add(entity);
		}

		// 关闭游标
		cursor.close();

		return list;
	}

}
