/*
 * Serializable area with a code and a name. As WheelDataInterface its display text is the name,
 * with null or empty shown as an empty string.
 */
package com.jaltatia.mobile.leviathan.entity;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 服务区域
 *
 */
public class PSAreaInfo implements WheelDataInterface, Serializable {
	private String areaCode;
	private String areaName;

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	@Override
	public String getText(Context context) {
		return TextUtils.isEmpty(areaName) ? "" : areaName;
	}
}
