/*
 * Holds the minimum and maximum per withdrawal, two explanatory texts and an amount, all as
 * strings. No method compares money with min or max, so number parsing and range checks fall to
 * the code that uses these values.
 */
package com.zaltetro.ycx.entity;

import java.io.Serializable;

/**
 * Desc: 提现时初始化数据
 */
public class InitCashEntity implements Serializable{

    /* 单次最小提现金额 */
    private String min;
    /* 单次最大提现金额 */
    private String max;
    /* 支付宝信息说明 */
    private String alipayDesc;
    /* 帐目余额说明 */
    private String balanceDesc;
    /* 金额 */
    private String money;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getAlipayDesc() {
        return alipayDesc;
    }

    public void setAlipayDesc(String alipayDesc) {
        this.alipayDesc = alipayDesc;
    }

    public String getBalanceDesc() {
        return balanceDesc;
    }

    public void setBalanceDesc(String balanceDesc) {
        this.balanceDesc = balanceDesc;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Quotes every value, so a null field prints as 'null' inside the quotes and an empty one as
     * ''.
     */
    @Override
    public String toString() {
        return "InitCashEntity{" +
                "min='" + min + '\'' +
                ", max='" + max + '\'' +
                ", alipayDesc='" + alipayDesc + '\'' +
                ", balanceDesc='" + balanceDesc + '\'' +
                ", money='" + money + '\'' +
                '}';
    }

    /**
     * Arguments go in field order: min, max, alipayDesc, balanceDesc, money. The no-argument
     * constructor below leaves every field null so that setters can fill them.
     */
    public InitCashEntity(String min, String max, String alipayDesc, String balanceDesc, String money) {
        this.min = min;
        this.max = max;
        this.alipayDesc = alipayDesc;
        this.balanceDesc = balanceDesc;
        this.money = money;
    }

    public InitCashEntity() {
    }
}
