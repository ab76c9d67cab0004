/*
 * Kept at runtime on classes so reflection can read the table name. name has no default and must
 * be given.
 */
package com.jaltatia.mobile.leviathan.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体对应的表名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DatabaseTable {
	String name();
}
