/*
 * Titled list of ProductAttrVO entries nested in ProductVO2. Both fields carry @Expose, so a Gson
 * that keeps only @Expose fields fills them.
 */
package com.zaltetro.ycx.entity;

import com.google.gson.annotations.Expose;
import java.util.List;

public class ProductAttrListVO {
    @Expose
    private String title;
    @Expose
    private List<ProductAttrVO> attrList;

    public String getTitle() {
        return title;
    }

    public List<ProductAttrVO> getAttrList() {
        return attrList;
    }
}
