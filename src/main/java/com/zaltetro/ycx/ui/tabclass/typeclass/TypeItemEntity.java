/*
 * Holds seven strings for one adapter cell, each with a plain getter and setter. Nothing is
 * checked, derived or defaulted, so a field stays null until the code building the cell sets it,
 * and the setters can be called in any order.
 */
package com.zaltetro.ycx.ui.tabclass.typeclass;

/**
 * One cell of TypeClassAdapter, flattened from a type, its product and one attribute.
 */
public class TypeItemEntity {
    /**
     * Type, product and attribute each keep an id beside a display name. The getters return
     * exactly what was set, and with no equals override two cells holding the same ids are still
     * different objects.
     */
    private String typeId;
    private String typeName;
    private String productId;
    private String productName;
    private String attrId;
    private String attrName;
    private String smallImgUrl;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }
}
