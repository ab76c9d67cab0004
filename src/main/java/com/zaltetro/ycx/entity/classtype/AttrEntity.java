/*
 * Gson model of an attribute in the class-type tree, the leaf under ProductEntity: id, name and
 * small image URL, with getters only.
 */
package com.zaltetro.ycx.entity.classtype;

public class AttrEntity {
    private String attrId;
    private String attrName;
    private String attrSmallImgUrl;

    public String getAttrId() {
        return attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getAttrSmallImgUrl() {
        return attrSmallImgUrl;
    }
}
