/*
 * Turns a date-time string into a relative description measured against the current clock.
 * date2TimeStamp parses the text into epoch milliseconds held as a string. friendlyTime parses
 * that string again and picks a bucket by elapsed seconds.
 */
package com.zaltetro.ycx.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FriendlyTimeUtils {

    public static String date2TimeStamp(String date) {
        try {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = sdr.parse(date);
            long time = date1.getTime();
            return String.valueOf(time);
        } catch (Exception e) {
            e.printStackTrace();
            // Empty text on failure, which makes the Long.parseLong in friendlyTime throw and that
            // method return "".
            return "";
        }
    }

    /**
     * 参数是日期字符串
     */
    public static String friendlyTime(String paramsTime) {
        String timeReturn = "";
        try {
            long theTime = Long.parseLong(date2TimeStamp(paramsTime));
            long current = System.currentTimeMillis();
            long time;
            Log.i("TAG", "paramsTime is --> " + theTime);
            Log.i("TAG", "current is --> " + current);

            time = current - theTime;
            Log.i("TAG", "timePlus is --> " + time);

            // A time equal to or later than now gives the error text instead of a description.
            if (current > theTime) {
                long second = time / 1000;
                // For example, 2700 seconds ago gives "45分钟前" and 7200 seconds ago gives "2小时前";
                // anything under 600 seconds gives "刚刚".
                if (second < 600) {//小于10分钟
                    timeReturn = "刚刚";

                } else if (second < 60 * 60) {//小于1小时：返回多少分钟前
                    int minute = (int) second / 60;
                    timeReturn = minute + "分钟前";

                } else if (second < 60 * 60 * 24) {//小于1天，返回多少小时前
                    int hour = (int) second / 3600;
                    timeReturn = hour + "小时前";

                } else if (second < 60 * 60 * 24 * 30) {//小于1个月，返回多少天前
                    int day = (int) second / (3600 * 24);
                    timeReturn = day + "天前";

                } else if (second < 60 * 60 * 24 * 365) {
                    // Characters 5 to 9 of the input pattern are the month and day, "MM-dd".
                    timeReturn = paramsTime.substring(5, 10);//小于1年：返回月-日

                } else {
                    // A year or more gives empty text.
                    timeReturn = "";
                }

                return timeReturn;
            } else {
                return "时间转换异常";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return timeReturn;
        }
    }
}
