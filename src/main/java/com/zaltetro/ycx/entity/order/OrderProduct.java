/*
 * Mutable cart and order line: a product with its type, price, count and amount as strings, the
 * ticked state, and its OrderProductAttr list. isEditOrSelect reads checkPriceFlag to decide
 * whether the line may change, and clone gives a copy to use beside the original.
 */
package com.zaltetro.ycx.entity.order;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Cart and order line. id is the local database row; index 1 marks a repair item; select is 1 when
 * the line is ticked in the cart.
 */
public class OrderProduct implements Serializable, Cloneable {
    private long id;
    private String firstTypeId;
    private String firstTypeName;
    private String firstTypeFlag;
    private String typeId;
    private String typeName;
    private String productId;
    private String productName;
    private String productDesc;
    private String productImg;
    /**
     * productPrice, productNum and productAmount are strings, and nothing here keeps amount equal
     * to price times num. With price "20" and num "3", amount stays whatever was last set rather
     * than "60".
     */
    private String productPrice;
    private String productNum;
    private String productAmount;
    /**
     * Null until a price check sets it. Null, and any value other than "0" or "1", leaves the line
     * editable.
     */
    private String checkPriceFlag;
    /**
     * An int, not a boolean. It defaults to 0, so a new line starts unticked.
     */
    private int select;
    private int index;
    private List<OrderProductAttr> attrList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstTypeId() {
        return firstTypeId;
    }

    public void setFirstTypeId(String firstTypeId) {
        this.firstTypeId = firstTypeId;
    }

    public String getFirstTypeName() {
        return firstTypeName;
    }

    public void setFirstTypeName(String firstTypeName) {
        this.firstTypeName = firstTypeName;
    }

    public String getFirstTypeFlag() {
        return firstTypeFlag;
    }

    public void setFirstTypeFlag(String firstTypeFlag) {
        this.firstTypeFlag = firstTypeFlag;
    }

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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getCheckPriceFlag() {
        return checkPriceFlag;
    }

    public void setCheckPriceFlag(String checkPriceFlag) {
        this.checkPriceFlag = checkPriceFlag;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A line that the price check marked off the shelf ("0") or short of stock ("1") can be neither
     * edited nor ticked.
     */
    public boolean isEditOrSelect() {
        // TextUtils.equals accepts null, so a flag of null, "2" or "" returns true; only "0" or
        // "1" returns false.
        return !TextUtils.equals(checkPriceFlag, "0") && !TextUtils.equals(checkPriceFlag, "1");
    }

    public List<OrderProductAttr> getAttrList() {
        return attrList;
    }

    public void setAttrList(List<OrderProductAttr> attrList) {
        this.attrList = attrList;
    }

    /**
     * A shallow copy: the copy shares attrList with this product.
     */
    @Override
    public OrderProduct clone() throws CloneNotSupportedException {
        // super.clone copies every field: the primitives and immutable strings act independently,
        // but attrList and its items are the same objects, so editing an attribute in the copy
        // edits the original too. Since the class implements Cloneable, Object.clone does not
        // throw here, yet callers must still handle the declared exception.
        return (OrderProduct) super.clone();
    }
}
