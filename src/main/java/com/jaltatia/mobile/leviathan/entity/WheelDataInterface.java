/*
 * Implementers return the display text for one item, and a Context is passed in for any lookup the
 * text needs.
 */
package com.jaltatia.mobile.leviathan.entity;

import android.content.Context;

public interface WheelDataInterface {
	public String getText(Context context);
}
