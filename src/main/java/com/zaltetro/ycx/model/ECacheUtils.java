/*
 * Reports and clears the app's image caches by combining GlideCacheUtil with LongImageLoadUtils2.
 * The size is the sum of both caches in bytes, and clearing asks each cache in turn.
 * getCacheSizeDescription turns that byte count into two-decimal text through getFormatSize.
 */
package com.zaltetro.ycx.model;

import android.content.Context;

import com.zaltetro.ycx.ui.gooddetails.longimage.LongImageLoadUtils2;

import java.math.BigDecimal;

public class ECacheUtils {
    /**
     * 获取缓存大小
     */
    public static long getCacheSize(Context ctx) {
        // Returns the total in bytes, which getFormatSize divides by 1024 at each step.
        return GlideCacheUtil.getInstance().getCacheSize(ctx) + LongImageLoadUtils2.getCacheSize();
    }

    /**
     * 获取当前缓存的格式化描述
     *
     * @param context Context, GlideCacheUtil使用
     * @return 返回格式化后的缓存大小数值
     */
    public static String getCacheSizeDescription(Context context) {
        double cacheSize = getCacheSize(context); // 字节
        return getFormatSize(cacheSize);
    }

    /**
     * 清除缓存
     *
     * @param context 上下文
     */
    public static void clearCache(Context context) {
        // 清除 Glide 缓存
        GlideCacheUtil.getInstance().clearImageDiskCache(context);
        // The long-image cache is cleared after the Glide disk cache.
        LongImageLoadUtils2.clearCache();
    }

    /**
     * Anything under 1 GB is shown in MB, so 5,242,880 bytes gives "5.00MB" and 524,288 bytes
     * gives "0.50MB". 1.5 × 1024³ bytes gives "1.50GB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            // Going through Double.toString rounds the short decimal text rather than the double's
            // full binary value.
            BigDecimal result1 = new BigDecimal(Double.toString(megaByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        // Sizes of 1 TB and up are built from the double directly and rounded half-up to two
        // places.
        BigDecimal result3 = new BigDecimal(teraBytes);
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

}
