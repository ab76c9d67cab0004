/*
 * Describes one first-level category as a name plus two ProductTypeListVO holders of the same
 * type, productTypeList and wxProductTypeList. All three fields carry @Expose, and each holder
 * stays null until it is set.
 */
package com.zaltetro.ycx.entity;

import com.google.gson.annotations.Expose;

public class FirstLevelVO {
    @Expose
    private String name;
    @Expose
    private ProductTypeListVO productTypeList;
    @Expose
    private ProductTypeListVO wxProductTypeList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProductTypeListVO getProductTypeList() {
        return productTypeList;
    }

    public void setProductTypeList(ProductTypeListVO productTypeList) {
        this.productTypeList = productTypeList;
    }

    public ProductTypeListVO getWxProductTypeList() {
        return wxProductTypeList;
    }

    public void setWxProductTypeList(ProductTypeListVO wxProductTypeList) {
        this.wxProductTypeList = wxProductTypeList;
    }
}
