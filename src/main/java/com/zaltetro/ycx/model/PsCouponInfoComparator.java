/*
 * Orders coupons by their money value in ascending order, parsing the text as a double and
 * treating null as 0, so 5 sorts before 10.
 */
package com.zaltetro.ycx.model;

import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;

import java.util.Comparator;

/**
 * 优惠券排序
 */

public class PsCouponInfoComparator implements Comparator <PSCouponInfo> {

    @Override
    public int compare(PSCouponInfo lhs, PSCouponInfo rhs) {
        double money = 0;
        double money2 = 0;
        money = lhs.getMoney() == null ? 0 : Double.valueOf(lhs.getMoney());
        money2 = rhs.getMoney() == null ? 0 : Double.valueOf(rhs.getMoney());
        // Returning the sign rather than a cast difference keeps gaps below 1, such as 0.5, from
        // collapsing to 0.
        double d = money - money2;
        if (d > 0) {
            return 1;
        } else if (d == 0) {
            return 0;
        } else {
            return -1;
        }
    }
}
