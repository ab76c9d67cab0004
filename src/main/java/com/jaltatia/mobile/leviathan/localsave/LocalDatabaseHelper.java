/*
 * Opens the SQLite database local_save.db at version 1 and reports LocalDataEntity to DBFactory as
 * its entity class.
 */
package com.jaltatia.mobile.leviathan.localsave;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltatia.mobile.leviathan.database.DBFactory;

/**
 * 本地数据库, 只有 local_data 一张表; 表由 DAO 在使用时创建
 */
public class LocalDatabaseHelper extends SQLiteOpenHelper implements DBFactory.EntityHelper {

    private static final String DB_NAME = "local_save.db";
    private static final int DB_VERSION = 1;

    public LocalDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * onUpgrade does nothing, so raising DB_VERSION keeps the old schema and data unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Class<?> getEntityClass() {
        return LocalDataEntity.class;
    }
}
