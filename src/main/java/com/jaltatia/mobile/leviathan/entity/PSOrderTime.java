/*
 * Holds one bookable time slot that a wheel shows through getText; the start and end timestamps
 * can only be written here.
 */
package com.jaltatia.mobile.leviathan.entity;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 预约时间段
 *
 */
public class PSOrderTime implements WheelDataInterface, Serializable {
	private String description; // 描述, 如 10:00-12:00
	private long startTime; // 开始时间戳
	private long endTime; // 结束时间戳

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Returns an empty string for a null or empty description, so getText never returns null.
	 */
	@Override
	public String getText(Context context) {
		return TextUtils.isEmpty(description) ? "" : description;
	}
}
