/*
 * Maps each character to the first letter of its first pinyin reading through pinyin4j, keeps
 * other characters as they are, and lowercases the result. str must not be null.
 */
package com.zaltetro.ycx.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音的工具.
 */
public class PinyinUtils {

    private PinyinUtils() {
        throw new AssertionError("此类不可以实例化");
    }

    /**
     * 得到汉字拼音的首字母，小写；不是汉字的字符照原样保留。
     * For example "广州" gives "gz" and "A座" gives "az".
     */
    public static String getPinYinHeadChar(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // pinyin4j returns null for characters that have no pinyin; for characters with
            // several readings, only the first reading is used.
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0].charAt(0));
            } else {
                sb.append(c);
            }
        }
        // Lowercasing runs over the whole result, so Latin letters kept from the input are
        // lowercased too.
        return sb.toString().toLowerCase();
    }
}
