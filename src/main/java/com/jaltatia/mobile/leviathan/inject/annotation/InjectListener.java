/*
 * Declares click handlers by view id; one method can serve several ids, and each of those views
 * gets its own listener that calls the method.
 */
package com.jaltatia.mobile.leviathan.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method taking one View that InjectUtil.inject sets as the click listener of the views of these
 * ids when isClick is true.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectListener {
    int[] ids();

    boolean isClick();
}
