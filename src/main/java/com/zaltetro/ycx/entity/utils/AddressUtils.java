/*
 * Builds one display string for an address by concatenating province, city, area, street and
 * detail address. The parts come from either a saved address or an order. The two overloads follow
 * identical steps, so a change to the format must be made in both. A null argument returns an
 * empty string even though the parameter is marked @NonNull.
 */
package com.zaltetro.ycx.entity.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.zaltetro.ycx.util.EUtils;

public class AddressUtils {

    /**
     * 地址描述
     */
    public static String getAddressDescription(@NonNull PSAddressInfo psAddressInfo) {
        if (psAddressInfo == null)
            return "";

        StringBuilder sb = new StringBuilder();
        // When province equals city, only the city is written, so province "X" with city "X"
        // yields "X" once rather than "XX". TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(psAddressInfo.getProvince(), psAddressInfo.getCity())) {
            sb.append(EUtils.checkNullStr(psAddressInfo.getCity()));
        } else {
            sb.append(EUtils.checkNullStr(psAddressInfo.getProvince()));
            sb.append(EUtils.checkNullStr(psAddressInfo.getCity()));
        }
        // Parts are joined with no separator. A null part is skipped here.
        sb.append(EUtils.checkNullStr(psAddressInfo.getArea()));
        sb.append(EUtils.checkNullStr(psAddressInfo.getStreet()));
        sb.append(EUtils.checkNullStr(psAddressInfo.getAddress()));

        return sb.toString();
    }


    /**
     * 地址描述
     */
    public static String getAddressDescription(@NonNull PSOrderInfo psOrderInfo) {
        if (psOrderInfo == null)
            return "";

        StringBuilder sb = new StringBuilder();
        // The same province/city collapse as in the saved-address overload.
        if (TextUtils.equals(psOrderInfo.getProvince(), psOrderInfo.getCity())) {
            sb.append(EUtils.checkNullStr(psOrderInfo.getCity()));
        } else {
            sb.append(EUtils.checkNullStr(psOrderInfo.getProvince()));
            sb.append(EUtils.checkNullStr(psOrderInfo.getCity()));
        }
        sb.append(EUtils.checkNullStr(psOrderInfo.getArea()));
        sb.append(EUtils.checkNullStr(psOrderInfo.getStreet()));
        sb.append(EUtils.checkNullStr(psOrderInfo.getAddress()));

        return sb.toString();
    }
}
