/*
 * money arrives as a string and must be parsed before any arithmetic.
 */
package com.zaltetro.ycx.entity;

/**
 * Cash back granted for sharing an order.
 */
public class ReturnCashEntity {
    private String money;

    public String getMoney() {
        return money;
    }
}
