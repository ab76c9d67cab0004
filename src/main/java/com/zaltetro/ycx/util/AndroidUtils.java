/*
 * Static helpers with no state shared between calls. They turn possibly empty strings into
 * defaults or parsed numbers, test text against patterns, mask phone numbers and darken colours.
 * They also query the system for status bar support, permissions, running services and whether the
 * app's process is in the foreground. The check helpers replace null or empty text with a default,
 * and the parse helpers map text that fails to parse to zero.
 */
package com.zaltetro.ycx.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AndroidUtils {
    /**
     * 5.0及以上修改状态栏颜色
     */
    public static void updateStatusBarColor(Activity activity, String colorString) {
        // Window.setStatusBarColor exists only from API 21, so older versions skip the change; the
        // flag lets the window paint its own status bar background, and Color.parseColor throws
        // IllegalArgumentException on a string it cannot read.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(colorString));
        }
    }

    /**
     * 检查密码是不是符合规范
     */
    public static boolean isValidPassword(String password) {
        // Accepts only 6 to 16 ASCII letters or digits: "abc123" passes, while "abc12" (five
        // characters) and "abc-123" fail.
        return Pattern.matches("^[0-9a-zA-Z]{6,16}$", password);
    }

    public static String hideMiddlePhone(String phone) {
        String checkPhone = checkNullStr(phone);
        int countLength = checkPhone.length();
        // Replaces characters four to seven: "13812345678" becomes "138****5678"; text of seven or
        // fewer characters, including the empty string from null, comes back unchanged.
        if (countLength > 7) {
            checkPhone = checkPhone.substring(0, 3) + "****" + checkPhone.substring(7, countLength);
        }
        return checkPhone;
    }

    /**
     * Gives callers a non-null string so length and substring calls need no null check.
     */
    public static String checkNullStr(String chechStr) {
        if (!TextUtils.isEmpty(chechStr)) {
            return chechStr;
        } else {
            return "";
        }
    }

    /**
     * Same null and empty handling, but the default is a zero written for display with two
     * decimals.
     */
    public static String checkFloatNullStr(String chechStr) {
        if (!TextUtils.isEmpty(chechStr)) {
            return chechStr;
        } else {
            return "0.00";
        }
    }

    public static String checkIntNullStr(String chechStr) {
        if (!TextUtils.isEmpty(chechStr)) {
            return chechStr;
        } else {
            return "0";
        }
    }

    /**
     * 检查小数类型
     */
    public static float checkFloatValue(String chechStr) {
        // Empty text returns 0 before parsing; "1.5" gives 1.5f, while "abc" reaches the catch and
        // also gives 0.
        if (TextUtils.isEmpty(chechStr)) {
            return 0f;
        }
        float temp = 0f;
        try {
            temp = Float.parseFloat(chechStr);
        } catch (NumberFormatException e) {
            temp = 0f;
        }
        return temp;
    }

    /**
     * 检查长整型
     */
    public static long checkLongValue(String chechStr) {
        // Long.parseLong throws NumberFormatException for null and empty text as well, so those
        // fall to 0, as does text outside the long range.
        long temp = 0;
        try {
            temp = Long.parseLong(chechStr);
        } catch (NumberFormatException e) {
            temp = 0;
        }
        return temp;
    }

    /**
     * 检查整型
     */
    public static int checkIntValue(String chechStr) {
        if(TextUtils.isEmpty(chechStr)){
            return 0;
        }
        int temp = 0;
        try {
            // Text outside the int range, such as "3000000000", also lands in the catch and gives
            // 0.
            temp = Integer.parseInt(chechStr);
        } catch (NumberFormatException e) {
            temp = 0;
        }
        return temp;
    }


    public static boolean isTag(String tag) {
        // Requires one or more ASCII letters, digits or CJK ideographs from U+4E00 to U+9FA5;
        // empty text, spaces and punctuation fail.
        return tag.matches("^[a-z0-9A-Z\u4e00-\u9fa5]+$");
    }

    /**
     * 安装apk的方法
     */
    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The new-task flag lets a non-Activity context start the installer; the package-archive
        // MIME type routes the uri to the system installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static int colorBurn(int RGBValues) {
        // Drops alpha and scales each channel by 0.9 rounding down: 0xFF8040 gives red 229, green
        // 115, blue 57, returned as an opaque colour.
        int red = RGBValues >> 16 & 0xFF;
        int green = RGBValues >> 8 & 0xFF;
        int blue = RGBValues & 0xFF;
        red = (int) Math.floor(red * (1 - 0.1));
        green = (int) Math.floor(green * (1 - 0.1));
        blue = (int) Math.floor(blue * (1 - 0.1));
        return Color.rgb(red, green, blue);
    }

    /**
     * 判断程序是否在后台运行
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // Matches this app's process by package name; any importance other than foreground counts
        // as background, and if no entry matches, the app is treated as foreground.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 检查权限
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ? true : false;
    }


    /**
     * 判断服务是否运行
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        // A null context or empty name returns false without querying the system.
        if (TextUtils.isEmpty(serviceName) || context == null) {
            return isRunning;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only up to 100 running services are scanned, and serviceName must equal the fully
        // qualified class name to match.
        ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceName.equals(serviceInfo.service.getClassName().toString())) {
                return true;
            }
        }
        return false;
    }
}
