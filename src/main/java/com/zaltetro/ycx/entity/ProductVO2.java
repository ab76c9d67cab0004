/*
 * Product of the V2.3 tree, with one price, one image URL and a nested ProductAttrListVO. Every
 * field is @Expose and has only a getter, so Gson is the sole writer.
 */
package com.zaltetro.ycx.entity;

import com.google.gson.annotations.Expose;

public class ProductVO2 {
    @Expose
    private String productId;
    @Expose
    private String productName;
    @Expose
    private String productDesc;
    /**
     * Named price here rather than productPrice, because Gson matches the JSON key to the field
     * name by default.
     */
    @Expose
    private String price;
    @Expose
    private String imgUrl;
    @Expose
    private ProductAttrListVO productAttrListVO;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getPrice() {
        return price;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ProductAttrListVO getProductAttrListVO() {
        return productAttrListVO;
    }
}
