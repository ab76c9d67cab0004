/*
 * Date subtype that only marks the format it is sent and received in; it adds no behavior.
 */
package com.jaltatia.mobile.leviathan.parser.json;

import java.util.Date;

/**
 * 以 yyyyMMddHHmmss 格式收发的日期
 */
public class YYYYDate extends Date {

	public YYYYDate() {
	}

	public YYYYDate(long date) {
		super(date);
	}
}
