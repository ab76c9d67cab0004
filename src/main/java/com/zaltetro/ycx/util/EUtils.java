/*
 * Static helpers shared across the app: density conversions, null-safe text and number parsing,
 * network state, screen size, date parsing and countdown text, version comparison and a click
 * throttle. Date parsing and formatting share one SimpleDateFormat with a year-month-day
 * hour:minute:second pattern, so getDateTime and getDateDescription read and write the same text
 * layout. dealWithMultileClick keeps the last accepted click time in a static field shared by
 * every caller. The number parsers fall back to 0 instead of throwing, which the coupon and
 * formatting helpers rely on.
 */
package com.zaltetro.ycx.util;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EUtils {

    private static SimpleDateFormat sDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3 dp at
        // density 2.625 gives 7.875 + 0.5 = 8.375, cast to 8.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // Uses scaledDensity, so the result follows the user's font size setting as well as screen
        // density.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 判断网络可用
     */
    public static boolean isNetworkAvailable() {

        // Reads the application context from PSApplication rather than taking a parameter, so it
        // works from code that holds no context.
        Context context = PSApplication.getContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Counts as available only when the active network reports both isConnected and
                // the CONNECTED state. A missing connectivity service or no active network gives
                // false.
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取宽
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    /**
     * 获取高
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }

    /**
     * 检查字符串是否有效
     */
    public static String checkNullStr(String str) {
        // Null and empty both become empty text, so callers can append the result without printing
        // "null".
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    public static String checkFloatNullStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return "0.00";
        }
        return str;
    }

    public static String checkIntNullStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return "0";
        }
        return str;
    }

    /**
     * 得到浮点数
     */
    public static float checkFloatValue(String s) {
        // Empty or unparseable text gives 0; for example, "12.5" gives 12.5 and "abc" gives 0.
        float temp = 0;
        if (TextUtils.isEmpty(s)) {
            return temp;
        }
        try {
            temp = Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return temp;
        }
        return temp;
    }

    /**
     * 得到长整型
     */
    public static long checkLongValue(String s) {
        long temp = 0;
        // No empty check is needed here: Long.parseLong throws NumberFormatException for null and
        // empty text, which maps to 0.
        try {
            temp = Long.parseLong(s);
        } catch (NumberFormatException e) {
            return temp;
        }
        return temp;
    }

    /**
     * 得到整型
     */
    public static int checkIntValue(String s) {

        // Gives 0 for empty text, decimals such as "1.5", words, and numbers outside the int
        // range, all of which parseInt rejects.
        if (TextUtils.isEmpty(s)) {
            return 0;
        }

        int temp = 0;
        try {
            temp = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return temp;
        }
        return temp;
    }

    /**
     * 获得图片链接
     */
    public static String getImageUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }

        // A scheme found anywhere in the text marks it as complete. Anything else is treated as a
        // path and prefixed with the server image base URL held by EchoUserInfoManager.
        if (baseUrl.contains("http://") || baseUrl.contains("https://") || baseUrl.contains("res://")) {
            return baseUrl;
        }
        String imgBaseUrl = EchoUserInfoManager.getInstance().getServerImgBaseUrl(PSApplication.getContext());
        return imgBaseUrl + baseUrl;
    }


    /**
     * 得到具体时间
     */
    public static long getDateTime(String timeStr) {

        // -1 marks both empty input and text that does not fit the date-time pattern; the parse
        // error is logged.
        if (TextUtils.isEmpty(timeStr)) {
            return -1;
        }

        Date date = null;
        try {
            date = sDateTimeFormat.parse(timeStr);
        } catch (ParseException e) {
            Log.e("lmk", e.getLocalizedMessage());
        }

        return null != date ? date.getTime() : -1;
    }


    /**
     * 获得具体时间描述
     */
    public static String getDateDescription(long time) {

        Date date = new Date(time);

        return sDateTimeFormat.format(date);
    }


    /**
     * 距离现在的时间差.
     */
    public static long getAwayNowTime(long time) {
        long nowMillis = System.currentTimeMillis();
        // Positive while time is still ahead of now, negative once it has passed.
        return time - nowMillis;
    }

    public static String getCountDownDescription(long millis) {
        // Splits into days and remaining hours, minutes and seconds: 90061000 ms is 1 day, 1 hour,
        // 1 minute and 1 second, giving "1天 01:01:01".
        long day = millis / (24 * 60 * 60 * 1000);
        long hour = (millis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minute = (millis % (60 * 60 * 1000)) / (60 * 1000);
        long second = (millis % (60 * 1000)) / 1000;
        return new StringBuilder().append("" + day).append("天 ").append(getNumberDescription(hour)).append(":")
                .append(getNumberDescription(minute)).append(":").append(getNumberDescription(second)).toString();
    }

    public static String[] getCountDown(long millis) {
        long day = millis / (24 * 60 * 60 * 1000);
        long hour = (millis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minute = (millis % (60 * 60 * 1000)) / (60 * 1000);
        long second = (millis % (60 * 1000)) / 1000;
        // Tenths of a second, a single digit from 0 to 9.
        long millisecond = (millis % (1000)) / 100;
        // Days are folded into hours, so the same 90061000 ms gives ["25", "01", "01", "0"].
        return new String[]{getNumberDescription(day * 24 + hour), getNumberDescription(minute), getNumberDescription(second), String.valueOf(millisecond)};
    }

    /**
     * 数字的具体描述
     */
    public static String getNumberDescription(long number) {
        // Pads to two digits: 7 becomes "07" and 12 stays "12".
        if (number < 10) {
            return new StringBuilder().append("0").append(String.valueOf(number)).toString();
        }
        return String.valueOf(number);
    }

    /**
     * 数字的具体描述（毫秒专用）
     */
    public static String getNumberDescription2(long number) {
        // Pads to three digits: 5 becomes "005" and 42 becomes "042".
        if (number < 10) {
            return new StringBuilder().append("00").append(String.valueOf(number)).toString();
        } else if (number < 100) {
            return new StringBuilder().append("0").append(String.valueOf(number)).toString();
        } else {
            return String.valueOf(number);
        }
    }


    public static boolean isContainValue(String value, String[] values) {
        // A null value, or a null or empty array, gives false. Otherwise any element equal by
        // TextUtils.equals gives true.
        if (values != null && values.length != 0 && value != null) {

            for (int i = 0; i < values.length; i++) {
                if (TextUtils.equals(value, values[i])) {
                    return true;
                }
            }
            return false;
        }
        return false;

    }

    /**
     * 判断用户是否登陆
     */
    public static boolean isLogin(Context context) {
        return EchoUserInfoManager.getInstance().isLoginForUser(context);
    }

    private static long lastClick;

    /**
     * 处理多次点击.
     */
    public static boolean dealWithMultileClick() {
        // A click within 1000 ms of the last accepted one is rejected. Rejected clicks do not move
        // lastClick, so the window always runs from the last accepted click.
        if (System.currentTimeMillis() - lastClick <= 1000) {
            Log.e("lmk", "你点击的太频繁了");
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }


    /**
     * 版本对比排序
     */
    public static int VersionComparison(String first, String second) {

        // Compares dot-separated segments as integers, so "1.10" is newer than "1.9" and gives 1.
        // A non-numeric segment throws NumberFormatException.
        if (first.equals(second)) {
            return 0;
        }

        int result = 0;
        String[] firstArray = first.split("\\.");
        String[] secondArray = second.split("\\.");

        int minLenght = Math.min(firstArray.length, secondArray.length);
        int i = 0;
        for (; i < minLenght; i++) {
            result = Integer.parseInt(firstArray[i]) - Integer.parseInt(secondArray[i]);
            if (result != 0) {
                break;
            }
        }

        // With an equal shared prefix, a longer version wins only if a remaining segment is above
        // zero: "1.0.1" against "1.0" gives 1, while "1.0" against "1" gives 0.
        if (result == 0) {
            for (int n1 = i; n1 < firstArray.length; n1++) {
                if (Integer.parseInt(firstArray[n1]) > 0) {
                    return 1;
                }
            }

            for (int n2 = i; n2 < secondArray.length; n2++) {
                if (Integer.parseInt(secondArray[n2]) > 0) {
                    return -1;
                }
            }

            result = 0;

        } else {

            // Collapses the segment difference to 1 or -1.
            result = result > 0 ? 1 : -1;

        }

        return result;
    }


    /**
     * 合资、进口的顺序调整
     */
    @Deprecated
    public static int getIndex(List<String> typeNames, String typeName) {
        if (TextUtils.isEmpty(typeName)) {
            return -1;
        }

        // Expects "prefix-brand"; text without a dash makes names[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] names = typeName.split("-");
        String brandName = names[1];
        String prefix = names[0];

        // For a joint brand it looks up the same prefix with the import label, and the reverse. It
        // returns that entry's index, matched ignoring case, or -1 if there is none.
        if (brandName.equalsIgnoreCase(joint) || brandName.equalsIgnoreCase(importG)) {

            String result;

            if (brandName.equalsIgnoreCase(joint)) {
                result = prefix + "-" + importG;
            } else {
                result = prefix + "-" + joint;
            }

            for (int i = 0; i < typeNames.size(); i++) {

                if (typeNames.get(i).equalsIgnoreCase(result)) {

                    return i;
                }

            }

        }
        return -1;
    }

    @Deprecated
    public static String joint = "合资";
    @Deprecated
    public static String importG = "进口";

    public static void main(String... args) {
        String temp = "2016-09-05 23:59:59";
        String temp2 = "2016-09-05 23:59:58";
        long time1 = getDateTime(temp);
        long time2 = getDateTime(temp2);
        // Parses two timestamps one second apart and prints their difference, 1000, then formats
        // the first back to text.
        System.out.println(time1 - time2);
        System.out.println(getDateDescription(time1));

    }

}
