/*
 * Formats and parses dates, and builds short zero-padded text for durations and calendar days. The
 * pattern-based methods create a new SimpleDateFormat on each call, using the default locale and
 * time zone. The Calendar methods assemble the month and day fields by hand.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.jaltatia.mobile.leviathan.application.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

	public static String formatDate(long date, String pattern){
		Calendar calendar = Calendar.getInstance();
		// The millisecond value is read in the default time zone when it is formatted.
		calendar.setTimeInMillis(date);
		return formatDate(calendar.getTime(), pattern);
	}

	public static String formatDate(Date date, String pattern){
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	public static Date parseDate(String date, String pattern){

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			return sdf.parse(date);
		} catch (ParseException e) {
			Log.e(BaseApplication.TAG, "parse date failed", e);
			// A parse failure is logged and returned as null, so callers must check for null.
			return null;
		}
	}

	public static String formatDateForMMSS(long date){
		StringBuilder sb = new StringBuilder();
		// date is a count of seconds: 125 gives mm 2 and ss 5, so "02:05". Minutes are not wrapped
		// into hours, so 3725 gives "62:05".
		long mm = date / 60l;
		long ss = date % 60l;
		if(mm < 10){
			sb.append("0");
		}
		sb.append(mm);
		sb.append(":");
		if(ss < 10){
			sb.append("0");
		}
		sb.append(ss);
		return sb.toString();
	}

	public static  String formatCalendarForMMdd(Calendar calendar){

		StringBuilder sb = new StringBuilder();
		// Calendar.MONTH counts from 0, hence the +1; March 7 gives "03月07日".
		int month = calendar.get(Calendar.MONTH) + 1;
		if(month < 10){
			sb.append("0");
		}
		sb.append(month);
		sb.append("月");
		int date = calendar.get(Calendar.DATE);
		if(date < 10){
			sb.append("0");
		}
		sb.append(date);
		sb.append("日");
		return sb.toString();
	}

	public static  String formatCalendarForMMddWeekDay(Context context, Calendar calendar){

		StringBuilder sb = new StringBuilder();
		int month = calendar.get(Calendar.MONTH) + 1;
		if(month < 10){
			sb.append("0");
		}
		sb.append(month);
		sb.append("-");
		int date = calendar.get(Calendar.DATE);
		if(date < 10){
			sb.append("0");
		}
		sb.append(date);
		sb.append(" ");
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

		Resources res = context.getResources();
		int resourceID = ResourceUtil.getStrArrIdByName(context, "week_day_arr");
		String[] weekDayArr = res.getStringArray(resourceID);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week_day_arr must hold seven labels
		// starting with Sunday.
		sb.append(weekDayArr[weekDay - 1]);
		return sb.toString();
	}

}
