/*
 * Product node of the class-type tree between TypeEntity and AttrEntity, filled by Gson.
 * productAttrList stays null when its key is absent, so check before iterating.
 */
package com.zaltetro.ycx.entity.classtype;

import java.util.List;

public class ProductEntity {
    private String productId;
    private String productName;
    private String productSmallImgUrl;
    private List<AttrEntity> productAttrList;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductSmallImgUrl() {
        return productSmallImgUrl;
    }

    public List<AttrEntity> getProductAttrList() {
        return productAttrList;
    }
}
