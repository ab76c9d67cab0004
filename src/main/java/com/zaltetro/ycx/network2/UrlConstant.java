/*
 * Holds one shared constant: the base server URL, with port and path prefix.
 */
package com.zaltetro.ycx.network2;

public class UrlConstant {


    /**
     * 服务器地址域名
     */
       public static final String BASE_URL = "https://api.shop.example:8918/xxdj/mobile/";
}
