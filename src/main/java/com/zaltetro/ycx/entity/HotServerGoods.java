/*
 * Read-only Gson model of one hot-service item. It holds the ids that place the item in the
 * catalogue (first type, type, product, attribute) together with display strings, and exposes them
 * through getters only.
 */
package com.zaltetro.ycx.entity;

/**
 * Item of the hot service list on the homepage (getProductHotList).
 */
public class HotServerGoods {
    private String queryId;
    private String firstTypeId;
    private String firstTypeName;
    private String typeId;
    private String productId;
    private String productAttrId;
    private String productName;
    /**
     * productPrice and original stay strings as sent, so any arithmetic on them must parse them
     * first.
     */
    private String productPrice;
    private String original;
    private String sales;
    private String contrastImgUrl;

    public String getQueryId() {
        return queryId;
    }

    public String getFirstTypeId() {
        return firstTypeId;
    }

    public String getFirstTypeName() {
        return firstTypeName;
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

    public String getProductPrice() {
        return productPrice;
    }

    public String getOriginal() {
        return original;
    }

    public String getSales() {
        return sales;
    }

    public String getContrastImgUrl() {
        return contrastImgUrl;
    }
}
