/*
 * Pairs a display label with a millisecond timestamp for an order date. It supplies that label as
 * the text of a wheel item through WheelDataInterface.
 */
package com.jaltatia.mobile.leviathan.entity;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 订单日期
 *
 */
public class PSOrderDate implements WheelDataInterface, Serializable {
	private String description; // 描述
	private long timeMillseconds; // 时间戳

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getTimeMillseconds() {
		return timeMillseconds;
	}

	public void setTimeMillseconds(long timeMillseconds) {
		this.timeMillseconds = timeMillseconds;
	}

	@Override
	public String getText(Context context) {
		// A null or empty description yields "", so the caller never gets null. The context
		// argument is not used.
		if (!TextUtils.isEmpty(description)) {
			return description;
		} else {
			return "";
		}
	}
}
