/*
 * Maps annotated model classes to SQLite tables by reflection: the table name comes from
 * DatabaseTable on the class, and each field carrying DatabaseColumn becomes a column named by
 * that annotation. createTable builds the CREATE statement and its indexes from field types and
 * the unique, primary-key, index and auto-increment annotations. insert and update turn field
 * values into bound arguments, and queryForAll reads cursor rows back into new instances.
 * Non-primitive types other than byte[] go through an Analyzer looked up in analyzerMap, so one
 * analyzer decides a type's column type, stored value and read value.
 */
package com.jaltatia.mobile.leviathan.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaltatia.mobile.leviathan.application.BaseApplication;
import com.jaltatia.mobile.leviathan.database.annotation.DatabaseAutoIncrement;
import com.jaltatia.mobile.leviathan.database.annotation.DatabaseColumn;
import com.jaltatia.mobile.leviathan.database.annotation.DatabaseIndex;
import com.jaltatia.mobile.leviathan.database.annotation.DatabasePrimaryKey;
import com.jaltatia.mobile.leviathan.database.annotation.DatabaseTable;
import com.jaltatia.mobile.leviathan.database.annotation.DatabaseUnique;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弃用
 * @param <T>
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
@Deprecated
final class OldBaseDAO<T> implements IDAO<T> {
	// Asked for a readable or writable database on every call rather than holding one open.
	private SQLiteOpenHelper mDbHelper;
	// Model class whose annotations name the table for query, delete, count, createTable and
	// dropTable; insert and update read the runtime class of the data instead.
	private Class<T> mClazz;

	// Keyed by exact field type, except that every enum resolves through the Enum.class entry
	// because each caller checks isEnum before the lookup.
	private Map<Class<?>, Analyzer<?, ?>> analyzerMap;
	
	OldBaseDAO(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.mDbHelper = dbHelper;
		this.mClazz = clazz;
		// Must run before any method that converts field values, since all of them read
		// analyzerMap.
		this.initAnalyzer();
	}

	private void initAnalyzer() {
		analyzerMap = new HashMap<Class<?>, Analyzer<?, ?>>();
		analyzerMap.put(Date.class, new DateAnalyzer());
		analyzerMap.put(String.class, new StringAnalyzer());
		analyzerMap.put(Enum.class, new EnumAnalyzer());
	}
	
	/**
	 * 通过查询条件查询一个对象
	 */
	@Override
	public T query(String selection, String[] selectionArgs, String orderBy) {
		// Returns the first row in the order set by orderBy, or null when no row matches.
		List<T> list = this.queryForAll(selection, selectionArgs, orderBy);
		return list.size() == 0 ? null : list.get(0);
	}
	
	@Override
	public List<T> queryForAll(String selection) {
		throw new UnsupportedOperationException("deprected class, won't support the call");
	}

	@Override
	public List<T> queryForAll() {
		return this.queryForAll(null, null, null);
	}

	/**
	 * 通过查询条件查询对象列表
	 */
	@Override
	public List<T> queryForAll(String selection, String[] selectionArgs, String orderBy) {
		Class<?> clazz = mClazz;
		DatabaseTable table = clazz.getAnnotation(DatabaseTable.class);
		// A class without DatabaseTable yields null here, while the other methods throw
		// IllegalArgumentException for it.
		if (table == null) {
			return null;
		}


		// A table that does not exist yet gives an empty list instead of an SQL error.
		if (!this.checkTableAvailable()) {
			return new ArrayList<T>();
		}

		String tableName = table.name();

		// Subclass fields come first, so if a superclass field uses the same column name, its
		// later put replaces the subclass field.
		List<Field> fields = this.getFields(clazz);
		Map<String, Field> fieldMap = new HashMap<String, Field>();
		for (Field field : fields) {
			DatabaseColumn column = field.getAnnotation(DatabaseColumn.class);
			if (column != null) {
				field.setAccessible(true);

				fieldMap.put(column.name(), field);
			}
		}
		
		// With selection "id = ?" and orderBy "time DESC" this builds "SELECT * FROM t WHERE id =
		// ? ORDER BY time DESC;". Both strings are inserted verbatim, and values reach the query
		// only through selectionArgs.
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT * FROM ");
		sql.append(tableName);

		if (selection != null) {
			sql.append(" WHERE ");
			sql.append(selection);
		}

		if (orderBy != null) {
			sql.append(" ");
			sql.append("ORDER BY ");
			sql.append(orderBy);
		}

		sql.append(";");
		
		Cursor c = null;
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		c = db.rawQuery(sql.toString(), selectionArgs);
		
		List<T> list = new ArrayList<T>();		

		try {
			while (c.moveToNext()) {
				// Needs a no-argument constructor that reflection can call; if that fails, the
				// exception is caught below and the rows read so far are returned.
				T data = (T) clazz.newInstance();
				for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
					Field field = entry.getValue();
					Class<?> type = field.getType();
					
					// set the value for filed
					if (type.isPrimitive()) {
						if (String.class.equals(type)) {
							field.set(data, c.getString(c.getColumnIndex(entry.getKey())));
							continue;
						} else if (int.class.equals(type)) {
							field.setInt(data, c.getInt(c.getColumnIndex(entry.getKey())));
							continue;
						} else if (long.class.equals(type)) {
							field.setLong(data, c.getLong(c.getColumnIndex(entry.getKey())));
							continue;
						} else if (float.class.equals(type)) {
							field.setFloat(data, c.getFloat(c.getColumnIndex(entry.getKey())));
							continue;
						} else if (double.class.equals(type)) {
							field.setDouble(data, c.getDouble(c.getColumnIndex(entry.getKey())));
							continue;
						} else if (short.class.equals(type)) {
							field.setShort(data, c.getShort(c.getColumnIndex(entry.getKey())));
							continue;
						} else if (char.class.equals(type)) {
							// A char is bound as text on insert, so it is read back through
							// getString.
							String charValue = c.getString(c.getColumnIndex(entry.getKey()));
							// Null or empty text becomes '\0'; otherwise only the first character
							// is kept.
							field.setChar(data, charValue == null || charValue.length() == 0 ? '\0' : charValue.charAt(0));
							continue;
						} else if (boolean.class.equals(type)) {
							// Only a stored 1 reads as true; 0 and any other number read as false.
							field.setBoolean(data, c.getInt(c.getColumnIndex(entry.getKey())) == 1);
							continue;
						} else {
							throw new IllegalArgumentException(String.format("no matched field %s in table %s", type, tableName));
						}
					} else if (byte[].class.equals(type)) {
						// byte[] is handled here because analyzerMap holds no entry for it.
						field.set(data, c.getBlob(c.getColumnIndex(entry.getKey())));
						continue;
					}
					
					Analyzer analyzer;
					if (type.isEnum()) {
						analyzer = analyzerMap.get(Enum.class);
					} else {
						analyzer = analyzerMap.get(type);
					}
					
					// The exception thrown here is caught below, so reading stops at this row and
					// the partial list is returned.
					if (analyzer == null) {
						throw new IllegalArgumentException(String.format("no matched field %s in table %s", type, tableName));
					}
					field.set(data, analyzer.getValueFromDB(type, c, c.getColumnIndex(entry.getKey())));
				}

				list.add(data);
			}
		} catch (IllegalAccessException e) {
			// Failures are only logged, and the caller cannot tell a partial result from a
			// complete one.
			Log.e(BaseApplication.TAG, "", e);
		} catch (InstantiationException e) {
			Log.e(BaseApplication.TAG, "", e);
		} catch (SecurityException e) {
			Log.e(BaseApplication.TAG, "", e);
		} catch (IllegalArgumentException e) {
			Log.e(BaseApplication.TAG, "", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	@Override
	public List<T> queryForAll(String selection, String[] selectionArgs, String orderBy,
			String groupBy) {
		throw new UnsupportedOperationException("deprected class, won't support the call");
	}

	@Override
	public boolean insert(T data) {
		// Routes a single object through the batch path so both share one transaction and the same
		// count check.
		List<T> list = new ArrayList<T>(1);
		list.add(data);
		return this.insert(list);
	}
	
	@Override
	public boolean insert(List<T> list) {
		// An empty list returns false without opening the database.
		if (list.size() > 0) {
			int size = list.size();
			// The table and field layout come from the first element's class and are used for
			// every element.
			Class<?> clazz = list.get(0).getClass();
			DatabaseTable table = (DatabaseTable) clazz
					.getAnnotation(DatabaseTable.class);

			if (table == null) {
				throw new IllegalArgumentException("illegal class to get data.");
			}
			String tableName = table.name();

			// The table is created on first insert, with createTable building it from mClazz.
			if (!checkTableAvailable(tableName)) {
				this.createTable();
			}

			List<Field> fields = this.getFields(clazz);
			Map<String, Field> fieldMap = new HashMap<String, Field>();
			StringBuffer columnName = new StringBuffer();
			StringBuffer columnValue = new StringBuffer();
			List<String> fieldNames = new ArrayList<String>();

			for (Field field : fields) {
				DatabaseColumn column = (DatabaseColumn) field
						.getAnnotation(DatabaseColumn.class);

				// Auto-increment columns are left out of the column list so SQLite assigns their
				// values.
				if (field.getAnnotation(DatabaseAutoIncrement.class) != null) {
					continue;
				}
				
				if (column != null) {
					field.setAccessible(true);
					fieldNames.add(column.name());
					fieldMap.put(column.name(), field);
					columnName.append(column.name());
					columnName.append(',');
					columnValue.append('?');
					columnValue.append(',');
				}
			}

			// Drops the trailing comma, so columns a and b give "a,b" and "?,?".
			if (columnName.length() > 1) {
				columnName.deleteCharAt(columnName.length() - 1);
			}

			if (columnValue.length() > 1) {
				columnValue.deleteCharAt(columnValue.length() - 1);
			}

			SQLiteDatabase db = mDbHelper.getWritableDatabase();

			// Every row goes into one transaction so the count check below can roll back the whole
			// batch.
			db.beginTransaction();
			try {
				String sql = String.format("INSERT INTO %s(%s) VALUES (%s);",
						tableName, columnName.toString(), columnValue.toString());
				int count = 0;
				for (T data : list) {
					// A failing row is logged and skipped; it is not counted, and that is caught
					// by the count check.
					try {
						List<Object> argumentList = new ArrayList<Object>();
						
						for (String fieldName : fieldNames) {
							Field field = fieldMap.get(fieldName);
							Class<?> type = field.getType();
		
							Object obj = field.get(data);
		
							// Primitives and byte[] are bound unchanged; enums become ordinals and
							// Dates become milliseconds, and a type with no analyzer is bound as
							// the raw object.
							if (!type.isPrimitive()
									&& !byte[].class.equals(type)) {
								Analyzer analyzer;
								if (type.isEnum()) {
									analyzer = analyzerMap.get(Enum.class);
								} else {
									analyzer = analyzerMap.get(type);
								}
								if (analyzer != null) {
									obj = analyzer.getValueForDB(obj);
								}
							}
		
							argumentList.add(obj);
						}
		
						Object[] arguments = argumentList.toArray();
						// Arguments follow the order of fieldNames, which matches the column list
						// and the placeholders.
						db.execSQL(sql, arguments);
						count++;
					} catch (IllegalArgumentException e) {
						Log.e(BaseApplication.TAG, "", e);
					} catch (IllegalAccessException e) {
						Log.e(BaseApplication.TAG, "", e);
					} catch (SQLiteException e) {
						Log.e(BaseApplication.TAG, "", e);
					} catch (SecurityException e) {
						Log.e(BaseApplication.TAG, "", e);
					}
				}
	
				// If three rows are given and one fails, count is 2, the throw skips
				// setTransactionSuccessful, and endTransaction rolls back the two rows that did
				// succeed.
				if (count != size) {
					throw new SQLiteException(String.format(
							"saved count: %d, but excepted: %d", count, size));
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean delete() {
		Class<?> clazz = mClazz;
		DatabaseTable table = (DatabaseTable) clazz
				.getAnnotation(DatabaseTable.class);

		if (table == null) {
			throw new IllegalArgumentException("illegal class to get data.");
		}
		String tableName = table.name();

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		try {
			// A null where clause removes every row. Any exception is printed and reported as
			// false.
			db.delete(tableName, null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	public boolean delete(String whereClause, String[] whereArgs) {
		Class<?> clazz = mClazz;
		DatabaseTable table = (DatabaseTable) clazz
				.getAnnotation(DatabaseTable.class);

		if (table == null) {
			throw new IllegalArgumentException("illegal class to get data.");
		}
		String tableName = table.name();

		// Returns false for a missing table, and true only when at least one row was removed.
		if (!checkTableAvailable(tableName)) {
			return false;
		}

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		int rowsDeleted = db.delete(tableName, whereClause, whereArgs);

		return (rowsDeleted > 0);
	}

	@Override
	public boolean addOrUpdateData(String selection, String[] seletionArgs, T obj) {
		// getRecordCount returns -1 when the count query fails, for example when there is no
		// table, so the query is skipped and the object goes straight to insert, which creates the
		// table.
		int cnt = getRecordCount();
		if (cnt > -1) {
			List<T> list = this.queryForAll(selection, seletionArgs, null);
			if (list.size() > 0) {
				// Uses the same selection, so every matching row receives the values of obj.
				return this.update(selection, seletionArgs, obj);
			}
		}
		return this.insert(Arrays.asList(obj));
	}

	@Override
	public boolean update(String selection, String[] selectionArgs, T data) {
		if (data != null) {
			Class<?> clazz = data.getClass();
			DatabaseTable table = clazz.getAnnotation(DatabaseTable.class);

			if (table == null) {
				throw new IllegalArgumentException("illegal class to get data.");
			}

			String tableName = table.name();

			// Unlike insert, update does not create a missing table; it throws instead.
			if (!checkTableAvailable(tableName)) {
				throw new SQLiteException("no tableName");
			}
			
			List<Field> fields = this.getFields(clazz);
			Map<String, Field> fieldMap = new HashMap<String, Field>();
			StringBuffer sbParameters = new StringBuffer();
			
			List<String> fieldNames = new ArrayList<String>();
			for (Field field : fields) {
				DatabaseColumn column = field.getAnnotation(DatabaseColumn.class);

				// Auto-increment columns are left out of SET, so an existing key is never
				// overwritten.
				if (field.getAnnotation(DatabaseAutoIncrement.class) != null) {
					continue;
				}
				
				if (column != null) {
					field.setAccessible(true);
					fieldNames.add(column.name());
					fieldMap.put(column.name(), field);
					sbParameters.append(column.name());
					sbParameters.append(" = ?");
					sbParameters.append(',');
				}
			}
			
			if (sbParameters.length() > 1) {
				sbParameters.deleteCharAt(sbParameters.length() - 1);
			}
			
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			
			// With columns name and age and selection "id = ?" this gives "UPDATE t SET name =
			// ?,age = ? WHERE id = ?;".
			String sql = String.format("UPDATE %s SET %s WHERE %s;", tableName, sbParameters.toString(), selection);
			
			int count = 0;
			try {
				List<Object> argumentList = new ArrayList<Object>();
				
				for (String fieldName : fieldNames) {
					Field field = fieldMap.get(fieldName);
					Class<?> type = field.getType();

					Object obj = field.get(data);

					// Here byte[] also goes to the analyzer lookup; with no entry for it the array
					// is bound unchanged, so the result matches insert.
					if (!type.isPrimitive()) {
						Analyzer analyzer;
						if (type.isEnum()) {
							analyzer = analyzerMap.get(Enum.class);
						} else {
							analyzer = analyzerMap.get(type);
						}
						if (analyzer != null) {
							obj = analyzer.getValueForDB(obj);
						}
					}

					argumentList.add(obj);
				}
				
				// selectionArgs are appended after the SET values so that they fill the WHERE
				// placeholders in order.
				if (selectionArgs != null) {
					argumentList.addAll(Arrays.asList(selectionArgs));
				}
				
				Object[] arguments = argumentList.toArray();
				db.execSQL(sql, arguments);
				// count only shows that execSQL returned; an update that matches no rows still
				// ends in true.
				count++;
			} catch (IllegalArgumentException e) {
				Log.e(BaseApplication.TAG, "", e);
			} catch (IllegalAccessException e) {
				Log.e(BaseApplication.TAG, "", e);
			} catch (SQLiteException e) {
				Log.e(BaseApplication.TAG, "", e);
			} catch (SecurityException e) {
				Log.e(BaseApplication.TAG, "", e);
			}

			// Any failure caught above, which left count at 0, surfaces here as an
			// SQLiteException.
			if (count != 1) {
				throw new SQLiteException(String.format(
						"saved count: %d, but excepted: %d", count, 1));
			}

			return true;
		}
		return false;
	}

	@Override
	public void dropTable() {
		Class<?> clazz = mClazz;
		DatabaseTable table = clazz.getAnnotation(DatabaseTable.class);

		if (table == null) {
			throw new IllegalArgumentException("illegal class to get data.");
		}

		String tableName = table.name();
		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		// IF EXISTS makes dropping a table that is already absent a no-op.
		db.execSQL(String.format("DROP TABLE IF EXISTS %s", tableName));
	}
	
	@Override
	public void dropAllTables() {
		throw new UnsupportedOperationException("deprected class, won't support the call");
	}


	// Probes the table with COUNT(*): if the statement fails, for example because no such table
	// exists, the result is false. Opening the writable database can also trigger the helper's
	// create or upgrade.
	public boolean checkTableAvailable(String tableName) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String sql = String.format("SELECT COUNT(*) FROM %s", tableName);
		Cursor c = null;
		try {
			c = db.rawQuery(sql, null);
		} catch (SQLiteException e) {
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return true;
	}
	
	@Override
	public boolean checkTableAvailable() {
		Class<?> clazz = mClazz;
		DatabaseTable table = clazz.getAnnotation(DatabaseTable.class);

		if (table == null) {
			throw new IllegalArgumentException("illegal class to get data.");
		}

		String tableName = table.name();
		return checkTableAvailable(tableName);
	}

	@Override
	public int getRecordCount() {
		Class<?> clazz = mClazz;
		DatabaseTable table = clazz.getAnnotation(DatabaseTable.class);

		if (table == null) {
			throw new IllegalArgumentException("illegal class to get data.");
		}
		// -1 is kept as the result whenever the count query fails or returns no row.
		int cnt = -1;
		String tableName = table.name();

		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		Cursor c = null;
		String sql = String.format("SELECT COUNT(*) FROM %s;", tableName);
		try {
			c = db.rawQuery(sql, null);
			if (c.moveToFirst()) {
				cnt = c.getInt(0);
			}
		} catch (SQLiteException e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return cnt;
	}

	@Override
	public void createTable() {
		Class<?> clazz = mClazz;
		DatabaseTable table = clazz.getAnnotation(DatabaseTable.class);

		if (table == null) {
			throw new IllegalArgumentException("illegal class to get data.");
		}

		String tableName = table.name();

		// Column types: the listed primitives become INTEGER, byte[] becomes BLOB, and other types
		// use their analyzer's type. Any other primitive, such as byte, is rejected.
		List<Field> fields = this.getFields(clazz);
		Map<String, Field> fieldMap = new HashMap<String, Field>();
		StringBuffer primaryKeys = new StringBuffer();
		StringBuffer createTable = new StringBuffer();
		List<String> indexColumnNames = new ArrayList<String>();
		
		for (Field field : fields) {
			DatabaseColumn column = field.getAnnotation(DatabaseColumn.class);

			if (column != null) {
				fieldMap.put(column.name(), field);

				Class<?> type = field.getType();
				createTable.append(column.name());
				createTable.append(" ");

				if (type.isPrimitive()) {

					if (int.class.equals(type) || long.class.equals(type)
							|| float.class.equals(type)
							|| double.class.equals(type)
							|| short.class.equals(type)
							|| char.class.equals(type)
							|| boolean.class.equals(type)) {
						createTable.append("INTEGER");
						
						// AUTOINCREMENT is added only for int or long, giving for example "id
						// INTEGER PRIMARY KEY AUTOINCREMENT".
						if (field.isAnnotationPresent(DatabaseAutoIncrement.class)
								&& (int.class.equals(type) || long.class.equals(type))) {
							createTable.append(" PRIMARY KEY AUTOINCREMENT");	
						}
					} else {
						throw new IllegalArgumentException(String.format(
								"no matched field %s to create table %s", type,
								tableName));
					}
				} else if (byte[].class.equals(type)) {
					createTable.append("BLOB");
				} else {
					Analyzer analyzer;
					if (type.isEnum()) {
						analyzer = analyzerMap.get(Enum.class);
					} else {
						analyzer = analyzerMap.get(type);
					}
					if (analyzer != null) {
						createTable.append(analyzer.getColumnType(type));
					} else {
						throw new IllegalArgumentException(String.format(
								"no matched field %s to create table %s", type,
								tableName));
					}
				}

				// UNIQUE is not added to auto-increment columns
				if (field.isAnnotationPresent(DatabaseUnique.class) && !field.isAnnotationPresent(DatabaseAutoIncrement.class)) {
					createTable.append(" UNIQUE");
				}

				// Several DatabasePrimaryKey fields form one composite key clause.
				if (field.isAnnotationPresent(DatabasePrimaryKey.class)) {
					primaryKeys.append(column.name());
					primaryKeys.append(',');
				}

				if (field.isAnnotationPresent(DatabaseIndex.class)) {
					indexColumnNames.add(column.name());
				}

				createTable.append(',');
			}
		}

		if (primaryKeys.length() > 0) {
			primaryKeys.deleteCharAt(primaryKeys.length() - 1);
		}

		if (createTable.length() > 0) {
			createTable.deleteCharAt(createTable.length() - 1);
		}

		String sql;
		// With keys a and b this gives "CREATE TABLE t (a INTEGER,b TEXT, PRIMARY KEY(a,b));".
		if (primaryKeys.length() > 0) {
			sql = String.format("CREATE TABLE %s (%s, PRIMARY KEY(%s));",
					tableName, createTable.toString(), primaryKeys.toString());
		} else {
			sql = String.format("CREATE TABLE %s (%s);", tableName,
					createTable.toString());
		}

		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		try {
			// The table and its indexes share one transaction, so a failed index also rolls back
			// the table. Each index is named table_column_index.
			db.beginTransaction();
			db.execSQL(sql);
			for (String columnName : indexColumnNames) {
				db.execSQL(String.format(
						"CREATE INDEX %s_%s_index on %s(%s);", tableName,
						columnName, tableName, columnName));
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// opening the writable database lets the helper run any pending upgrade
	public void updateDatabseIfNeedUpdate() {
		mDbHelper.getWritableDatabase();
	}

	// Lets callers group several calls in one transaction. Each beginTransaction needs a matching
	// endTransaction, and the work commits only if setTransactionSuccessful runs in between.
	public void beginTransaction() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.beginTransaction();
	}

	public void endTransaction() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.endTransaction();
	}

	public void setTransactionSuccessful() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.setTransactionSuccessful();
	}

	@Override
	public int getDBVersion() {
		// Reads the schema version stored in the database file; opening it writable first lets the
		// helper apply any pending upgrade.
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		return db.getVersion();
	}

	@Override
	public void close() {
		mDbHelper.close();
	}

	/**
	 * Collects the declared fields of the class and all its superclasses.
	 */
	private static List<Field> getFields(Class<?> clazz) {

		// Walks from the class up through every superclass until getSuperclass returns null.
		List<Field> list = new ArrayList<Field>();

		do {

			list.addAll(Arrays.asList(clazz.getDeclaredFields()));

			clazz = clazz.getSuperclass();

		} while (clazz != null);

		return list;
	}

	private static class EnumAnalyzer implements Analyzer<Enum<?>, Integer> {

		@Override
		public Integer getValueForDB(Enum<?> obj) {
			// Stores the ordinal, so for enum {A, B, C} the value B is saved as 1; reordering the
			// constants changes what stored rows mean.
			return obj == null ? null : obj.ordinal();
		}

		@Override
		public Enum<?> getValueFromDB(Class<? extends Enum<?>> clazz, Cursor c, int columnIndex) {
			try {
				// A stored number outside the constants array is rethrown wrapped in a
				// RuntimeException.
				return clazz.getEnumConstants()[c.getInt(columnIndex)];
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public String getColumnType(Class<? extends Enum<?>> clazz) {
			return "INTEGER";
		}
	}
	
	private static class StringAnalyzer implements Analyzer<String, String> {

		@Override
		public String getValueForDB(String obj) {
			return obj;
		}

		@Override
		public String getValueFromDB(Class<? extends String> clazz, Cursor c, int columnIndex) {
			return c.getString(columnIndex);
		}

		@Override
		public String getColumnType(Class<? extends String> clazz) {
			return "TEXT";
		}
	}


	private static class DateAnalyzer implements Analyzer<Date, Long> {

		@Override
		public Long getValueForDB(Date obj) {
			// Stores milliseconds since the epoch, and a null Date stays null.
			return obj == null ? null : obj.getTime();
		}

		@Override
		public Date getValueFromDB(Class<? extends Date> clazz, Cursor c, int columnIndex) {
			return new Date(c.getLong(columnIndex));
		}

		@Override
		public String getColumnType(Class<? extends Date> clazz) {
			return "INTEGER";
		}
	}

	// Registers or replaces the analyzer for an exact class; an enum is always looked up under
	// Enum.class, so an entry for a concrete enum class is never consulted.
	public void addAnalyzer(Class<?> clazz, Analyzer<?, ?> analyzer) {
		this.analyzerMap.put(clazz, analyzer);
	}
}
