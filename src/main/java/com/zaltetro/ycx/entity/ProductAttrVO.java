/*
 * Attribute row of the V2.3 tree: id, name and price as strings. Each is @Expose and set only by
 * Gson, since there are no setters.
 */
package com.zaltetro.ycx.entity;

import com.google.gson.annotations.Expose;

public class ProductAttrVO {
    @Expose
    private String attrId;
    @Expose
    private String attrName;
    @Expose
    private String attrPrice;

    public String getAttrId() {
        return attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getAttrPrice() {
        return attrPrice;
    }
}
