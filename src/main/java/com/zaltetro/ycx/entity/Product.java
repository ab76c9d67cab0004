/*
 * Gson-parsed product of a ProductType: ids, text, a price as a string and several image and video
 * URLs, with its ProductAttr variants nested as a list. Because it is Serializable, Java
 * serialization passes on the whole subtree, attributes included.
 */
package com.zaltetro.ycx.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Product of a type in the product detail (getProductList_V3_0), with its attributes.
 */
public class Product implements Serializable {
    private String productId;
    private String productName;
    private String productDesc;
    private String productPrice;
    private String sales;
    private String productImgUrl;
    private String productSmallImgUrl;
    private String productBigImgUrl;
    private String productVideoUrl;
    private String productVideoImgUrl;
    private String productDetailsImgUrl;
    /**
     * Stays null when the response has no productAttrList key, since Gson leaves absent fields
     * untouched; check before iterating.
     */
    private List<ProductAttr> productAttrList;
    /**
     * The only mutable field. It is 0 until setIndex is called or the data supplies it.
     */
    private int index;

    public String getProductId() {
        return productId;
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

    public String getSales() {
        return sales;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public String getProductSmallImgUrl() {
        return productSmallImgUrl;
    }

    public String getProductBigImgUrl() {
        return productBigImgUrl;
    }

    public String getProductVideoUrl() {
        return productVideoUrl;
    }

    public String getProductVideoImgUrl() {
        return productVideoImgUrl;
    }

    public String getProductDetailsImgUrl() {
        return productDetailsImgUrl;
    }

    public List<ProductAttr> getProductAttrList() {
        return productAttrList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
