/*
 * Pairs a title with a list of ProductTypeVO2, and both fields carry @Expose. getTypeList returns
 * the stored list reference itself, so changes made through it show in this object.
 */
package com.zaltetro.ycx.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ProductTypeListVO {
    @Expose
    private String title;
    @Expose
    private List<ProductTypeVO2> typeList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ProductTypeVO2> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<ProductTypeVO2> typeList) {
        this.typeList = typeList;
    }
}
