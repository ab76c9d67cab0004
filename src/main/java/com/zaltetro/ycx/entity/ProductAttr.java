/*
 * One variant of a Product, mirroring its fields at attribute level: its own price, sales, images
 * and video, each filled from JSON and read through getters only. It is Serializable so it goes
 * along with the Product that holds it.
 */
package com.zaltetro.ycx.entity;

import java.io.Serializable;

/**
 * Attribute (variant) of a Product.
 */
public class ProductAttr implements Serializable {
    private String attrId;
    private String attrName;
    private String attrDesc;
    /**
     * A string as sent; code that sums prices must parse it and handle an empty or null value.
     */
    private String attrPrice;
    private String sales;
    private String attrImgUrl;
    private String attrSmallImgUrl;
    private String attrBigImgUrl;
    private String attrVideoUrl;
    private String attrVideoImgUrl;
    private String attrDetailsImgUrl;

    public String getAttrId() {
        return attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getAttrDesc() {
        return attrDesc;
    }

    public String getAttrPrice() {
        return attrPrice;
    }

    public String getSales() {
        return sales;
    }

    public String getAttrImgUrl() {
        return attrImgUrl;
    }

    public String getAttrSmallImgUrl() {
        return attrSmallImgUrl;
    }

    public String getAttrBigImgUrl() {
        return attrBigImgUrl;
    }

    public String getAttrVideoUrl() {
        return attrVideoUrl;
    }

    public String getAttrVideoImgUrl() {
        return attrVideoImgUrl;
    }

    public String getAttrDetailsImgUrl() {
        return attrDetailsImgUrl;
    }
}
