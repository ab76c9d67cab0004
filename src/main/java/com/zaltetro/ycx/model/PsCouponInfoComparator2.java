/*
 * Orders coupons ascending by getCouponResultPrice. Only the sign of the difference is returned,
 * so 8.5 sorts before 8.8.
 */
package com.zaltetro.ycx.model;

import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;

import java.util.Comparator;

/**
 * 优惠券排序
 */

public class PsCouponInfoComparator2 implements Comparator <PSCouponInfo> {

    @Override
    public int compare(PSCouponInfo lhs, PSCouponInfo rhs) {
        double money = lhs.getCouponResultPrice();
        double money2 = rhs.getCouponResultPrice();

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
