/*
 * Number and text formatting for prices and discounts. The float overloads do the work, and the
 * String overloads first parse with EUtils.checkFloatValue, so empty or invalid text is formatted
 * as 0. The two DecimalFormat fields are shared by every call. sideTrim strips chosen characters
 * from both ends by regex matching, using a reversed copy for the right end.
 */
package com.zaltetro.ycx.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化的工具.
 */
public class FormatUtils {

    /**
     * "#.00" always writes two decimals but no integer digit below 1, which getMoneyFormat adds
     * back. "#.##" writes at most two decimals and drops trailing zeros.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.00");
    private static DecimalFormat decimalFormat2 = new DecimalFormat("#.##");


    private FormatUtils() {
        throw new AssertionError("此类不可以实例化");
    }

    /**
     * 中国人民币格式化
     */
    public static String getChinaMoneyFormat(float money) {

        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(Locale.PRC);
        return currencyInstance.format(money);
    }

    public static String getChinaMoneyFormat(String money) {

        return getChinaMoneyFormat(EUtils.checkFloatValue(money));
    }

    /**
     * 格式化的金额.
     */
    public static String getMoneyFormat(float money) {

        if (money == 0) {
            return "0.00";
        }
        // 12.3 gives "12.30"; 0.5 gives ".50", which is turned into "0.50" below.
        String result = decimalFormat.format(money);
        if (money < 1) {
            result = "0" + result;
        }
        return result;
    }

    public static String getMoneyFormat(String money) {
        return getMoneyFormat(EUtils.checkFloatValue(money));
    }

    public static String getFormat1(float number) {
        if (number == 0) {
            return "0";
        }
        // 2.50 gives "2.5" and 3.0 gives "3".
        return decimalFormat2.format(number);
    }

    public static String getFormat1(String number) {
        return getFormat1(EUtils.checkFloatValue(number));
    }


    public static String getDiscountResult(String discount) {
        if (TextUtils.isEmpty(discount)) {
            return discount;
        }

        // Strips the zeros that end a fraction, then drops a trailing non-digit. For example,
        // "8.50" becomes "8.5", and "9.0" becomes "9." then "9". "10" and "0.85" stay as they are.
        if (discount.contains(".")) {
            discount = discount.replaceAll("0+$", "");
        }

        boolean num = isNum(String.valueOf(discount.charAt(discount.length() - 1)));
        if (num) {
            return discount;
        }

        return discount.substring(0, discount.length() - 1);
    }

    public static boolean isNum(String str) {

        // Accepts an optional sign followed by digits with an optional fraction, or a bare
        // fraction; a lone "." does not match.
        if (str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
            return true;
        }
        return false;
    }


    /**
     * 去除左边和右边的 指定字符
     *
     * @param _source 原串
     * @param _stripChars 要去除的字符
     * @return _source 去除两端指定字符后的串
     */
    public static String sideTrim(String _source, String _stripChars) {
        if (_source == null || _source.length() == 0
                || _stripChars == null || _stripChars.length() == 0)
            return _source;
        // The strip characters form the body of a regex character class, so they follow class
        // syntax. The possessive *+ takes every leading match at once.
        Pattern pt_right = Pattern.compile("[" + _stripChars + "]*+",
                Pattern.CASE_INSENSITIVE);
        // The right end is stripped by matching at the start of the reversed text: "3.4500" with
        // "0" becomes "3.45", and "0.50" becomes ".5".
        StringBuffer target_rev = new StringBuffer(_source).reverse();
        Matcher mt = pt_right.matcher(target_rev);
        if (mt.lookingAt()) {
            int e_pos_rev = mt.end();
            _source = new StringBuffer(target_rev.substring(e_pos_rev)).reverse().toString();
        }

        Pattern pt_left = Pattern.compile("[" + _stripChars + "]*+",
                Pattern.CASE_INSENSITIVE);
        Matcher mt2 = pt_left.matcher(_source);
        if (mt2.lookingAt()) {
            int e_pos = mt2.end();
            _source = _source.substring(e_pos);
        }
        return _source;
    }

    public static void main(String... args) {


        System.out.println(getChinaMoneyFormat(0.01f));
        System.out.println(getMoneyFormat(0.01f));

        String source = "3.4500";

        String temp = sideTrim(source, "0");
        System.out.println(temp);

        System.out.println(sideTrim("3.40", "0"));
        System.out.println(sideTrim("4.4", "0"));
    }

}
