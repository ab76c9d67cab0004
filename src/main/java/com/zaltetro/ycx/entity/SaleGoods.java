/*
 * Read-only Gson model shared by several goods lists: catalogue ids to locate the item, display
 * text, price, original price and discount as strings, and two image URLs. It is Serializable, so
 * Java serialization can carry it whole.
 */
package com.zaltetro.ycx.entity;

import java.io.Serializable;

/**
 * Goods of the offer, recommend and like lists; a non-empty discount marks a discounted item.
 */
public class SaleGoods implements Serializable {
    private String firstTypeId;
    private String typeId;
    private String productId;
    private String productAttrId;
    private String productName;
    private String productDesc;
    /**
     * productPrice and original are strings, so comparing them needs parsing first: in string
     * order "9" sorts after "10".
     */
    private String productPrice;
    private String original;
    private String discount;
    private String sales;
    private String showImgUrl;
    private String longImgUrl;

    public String getFirstTypeId() {
        return firstTypeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductAttrId() {
        return productAttrId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getOriginal() {
        return original;
    }

    public String getDiscount() {
        return discount;
    }

    public String getSales() {
        return sales;
    }

    public String getShowImgUrl() {
        return showImgUrl;
    }

    public String getLongImgUrl() {
        return longImgUrl;
    }
}
