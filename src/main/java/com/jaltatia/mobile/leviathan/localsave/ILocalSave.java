/*
 * Contract for storing, updating, deleting and querying LocalDataEntity records, with lookups by
 * type, by a sample entity or by a where clause, plus counting and clearing everything.
 */
package com.jaltatia.mobile.leviathan.localsave;

import android.app.Activity;

import java.io.Serializable;
import java.util.List;

/**
 * 本地数据存取
 */
public interface ILocalSave {

    void save(LocalDataEntity entity);

    <T extends Serializable> void delete(LocalDataEntity entity);

    <T extends Serializable> LocalDataEntity update(LocalDataEntity source, String content, Activity activity);

    LocalDataEntity save2DB(String type, String content, Activity activity);

    LocalDataEntity save2DB(LocalDataEntity entity);

    List<LocalDataEntity> loadFromDB(String type, String orderBy);

    List<LocalDataEntity> loadFromDB(String type);

    List<LocalDataEntity> loadFromEntity(LocalDataEntity entity);

    /**
     * whereArgs hold the values that match the placeholders in whereClause, in order.
     */
    List<LocalDataEntity> loadFromWhere(String whereClause, String[] whereArgs, String orderBy);

    boolean hasData();

    void clear();

    int getCount();
}
