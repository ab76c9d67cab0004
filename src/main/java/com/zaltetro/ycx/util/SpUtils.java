/*
 * Saves and reads a single holiday notification URL in the SP_NAME preferences file.
 */
package com.zaltetro.ycx.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

	public final static String SP_NAME = "yiCaXie_01";
	public final static String HOLIDAY_NOTIFICATION_URL = "holiday_notification_url";
	
	public static void saveHolidayNotoficationUrl(Context context, String url) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
		sp.edit().putString(HOLIDAY_NOTIFICATION_URL, url).commit();
	
	}
	
	public static String getHolidayNotificationImageUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
		// Null until saveHolidayNotoficationUrl has stored a value; commit there writes the value
		// before returning.
		String url = sp.getString(HOLIDAY_NOTIFICATION_URL, null);
		return url;
	}
}
