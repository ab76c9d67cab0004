/*
 * Checks phone numbers and finds a device identifier. Regex checks test the mobile and landline
 * formats, and both reject null instead of throwing. The device id comes from the telephony
 * service, with ANDROID_ID as the fallback.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

public class TelephonyUtil {
    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Landline: optional area code 0xx or 0xxx (with or without a dash), then 7 or 8 digits.
     */
    private static final Pattern NORMAL_NUMBER = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    public static boolean isMobileNumber(String number) {
        // matches() needs the whole string to fit, so a number with a leading space or a twelfth
        // digit fails.
        return number != null && MOBILE_NUMBER.matcher(number).matches();
    }

    public static boolean isNormalNumber(String number) {
        // An area code of 0 plus three digits, a dash and eight digits matches, as do eight digits
        // alone; a dash with no area code before it does not.
        return number != null && NORMAL_NUMBER.matcher(number).matches();
    }

    /**
     * The device id of the telephony service. Where it is not given (no permission, no telephony),
     * the ANDROID_ID stands in.
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Without phone-state permission getDeviceId throws SecurityException, which is
                // caught below; on a device without telephony it can return null. Both cases leave
                // id null for the fallback.
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            id = null;
        }
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
