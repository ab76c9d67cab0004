/*
 * Mutable attribute line that can carry two choices at once. The first attribute has an id, name,
 * description, image, price and count; the second has an id, name, price and count.
 * productAttrNumber records how many are filled, and every field is written through setters.
 */
package com.zaltetro.ycx.entity.order;

import java.io.Serializable;

/**
 * Attribute line of an OrderProduct. The second attribute, when it has an id, takes the place of
 * the first in prices; productAttrNumber tells whether one or two attributes were chosen.
 */
public class OrderProductAttr implements Serializable {
    /**
     * An int here, while OrderProduct.id is a long. It has a setter but no getter, so it can be
     * written but not read back through this class.
     */
    private int id;
    private String productId;
    private String productName;
    private String typeFlag;
    private String attrId;
    private String attrName;
    private String attrDesc;
    private String attrImage;
    /**
     * attrPrice and attrNum are strings, so no line total is formed here: for price "15" and num
     * "2", the caller must parse both and multiply to get 30.
     */
    private String attrPrice;
    private String attrNum;
    /**
     * When secondAttrId is non-empty, the second price takes the place of the first: attrPrice
     * "15" and secondAttrPrice "25" price the line at 25. Callers make that choice, since nothing
     * here compares the two.
     */
    private String secondAttrId;
    private String secondAttrName;
    private String secondAttrPrice;
    private String secondAttrNum;
    /**
     * Defaults to 0, so a line built without setProductAttrNumber reads as neither one nor two
     * attributes chosen.
     */
    private int productAttrNumber;
    private int index;

    public void setId(int id) {
        this.id = id;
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

    public String getTypeFlag() {
        return typeFlag;
    }

    public void setTypeFlag(String typeFlag) {
        this.typeFlag = typeFlag;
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

    public String getAttrDesc() {
        return attrDesc;
    }

    public void setAttrDesc(String attrDesc) {
        this.attrDesc = attrDesc;
    }

    public String getAttrImage() {
        return attrImage;
    }

    public void setAttrImage(String attrImage) {
        this.attrImage = attrImage;
    }

    public String getAttrPrice() {
        return attrPrice;
    }

    public void setAttrPrice(String attrPrice) {
        this.attrPrice = attrPrice;
    }

    public String getAttrNum() {
        return attrNum;
    }

    public void setAttrNum(String attrNum) {
        this.attrNum = attrNum;
    }

    public String getSecondAttrId() {
        return secondAttrId;
    }

    public void setSecondAttrId(String secondAttrId) {
        this.secondAttrId = secondAttrId;
    }

    public String getSecondAttrName() {
        return secondAttrName;
    }

    public void setSecondAttrName(String secondAttrName) {
        this.secondAttrName = secondAttrName;
    }

    public String getSecondAttrPrice() {
        return secondAttrPrice;
    }

    public void setSecondAttrPrice(String secondAttrPrice) {
        this.secondAttrPrice = secondAttrPrice;
    }

    public String getSecondAttrNum() {
        return secondAttrNum;
    }

    public void setSecondAttrNum(String secondAttrNum) {
        this.secondAttrNum = secondAttrNum;
    }

    public int getProductAttrNumber() {
        return productAttrNumber;
    }

    public void setProductAttrNumber(int productAttrNumber) {
        this.productAttrNumber = productAttrNumber;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
