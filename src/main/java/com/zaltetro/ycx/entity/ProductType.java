/*
 * Catalogue node of the V3.0 product detail: a type with the first-level type above it, display
 * text and media URLs, and its Products below, each carrying its ProductAttr list. It is filled
 * only from JSON, read through getters, and Serializable along with the whole subtree.
 */
package com.zaltetro.ycx.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Product type of the product detail (getProductList_V3_0). flag "0" marks a repair type that allows
 * several choices; typeIds lists the ids of the extra service types, comma separated.
 */
public class ProductType implements Serializable {
    private String firstTypeId;
    private String firstTypeName;
    private String firstTypeExplain;
    private String typeId;
    /**
     * Kept as one raw string. Splitting it on commas is left to callers, and it is null when the
     * response omits it.
     */
    private String typeIds;
    private String typeName;
    private String typeExplain;
    private String typeDetailsUrl;
    private String typeVideoUrl;
    private String typeVideoImgUrl;
    private String flag;
    /**
     * Null when absent, like every field here that Gson does not find.
     */
    private List<Product> productList;

    public String getFirstTypeId() {
        return firstTypeId;
    }

    public String getFirstTypeName() {
        return firstTypeName;
    }

    public String getFirstTypeExplain() {
        return firstTypeExplain;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeIds() {
        return typeIds;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeExplain() {
        return typeExplain;
    }

    public String getTypeDetailsUrl() {
        return typeDetailsUrl;
    }

    public String getTypeVideoUrl() {
        return typeVideoUrl;
    }

    public String getTypeVideoImgUrl() {
        return typeVideoImgUrl;
    }

    public String getFlag() {
        return flag;
    }

    public List<Product> getProductList() {
        return productList;
    }
}
