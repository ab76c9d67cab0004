/*
 * newDAO reads the entity class from the helper itself, so a helper that does not implement
 * EntityHelper fails with ClassCastException at the cast.
 */
package com.jaltatia.mobile.leviathan.database;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据访问对象
 */
public class DBFactory {

	/**
	 * 由数据库帮助类给出实体类型的数据库帮助类实现此接口
	 */
	public interface EntityHelper {
		Class<?> getEntityClass();
	}

	/**
	 * helper 须实现 {@link EntityHelper}, 返回的 DAO 操作其实体类型对应的表
	 */
	@SuppressWarnings("unchecked")
	public static <T> IDAO<T> newDAO(SQLiteOpenHelper helper) {
		return new BaseDAO<T>(helper, (Class<T>) ((EntityHelper) helper).getEntityClass());
	}
}
