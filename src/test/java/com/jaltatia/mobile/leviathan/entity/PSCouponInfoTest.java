/*
 * Parses coupons with Gson and checks the discount against an order of 200 for each kind of
 * coupon.
 */
package com.jaltatia.mobile.leviathan.entity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class PSCouponInfoTest {

    private static PSCouponInfo coupon(String json) {
        return new Gson().fromJson(json, PSCouponInfo.class);
    }

    @Test
    public void discountAmountFollowsTheCouponKind() {
        assertEquals(10f, coupon("{\"money\":\"10\"}").getDiscountAmount(200f), 0.001f);
        // A discount coupon whose discountMoney is 0 uses its rate instead: the expected 30 equals
        // 200 × (1 − 8.5 / 10).
        assertEquals(30f, coupon("{\"money\":\"8.5\",\"discount\":true,\"discountMoney\":\"0\"}").getDiscountAmount(200f), 0.001f);
        // A non-zero discountMoney is taken as the amount even on a discount coupon.
        assertEquals(20f, coupon("{\"money\":\"8.5\",\"discount\":true,\"discountMoney\":\"20\"}").getDiscountAmount(200f), 0.001f);
    }
}
