/*
 * Gson model of a first-level type in the class-type tree: id and name as strings, getters only.
 */
package com.zaltetro.ycx.entity.classtype;

public class FirstTypeEntity {
    private String firstTypeId;
    private String firstTypeName;

    public String getFirstTypeId() {
        return firstTypeId;
    }

    public String getFirstTypeName() {
        return firstTypeName;
    }
}
