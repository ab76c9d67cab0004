/*
 * Type node of the class-type tree and the parent of ProductEntity. Gson fills it, and the getters
 * only read.
 */
package com.zaltetro.ycx.entity.classtype;

import java.util.List;

public class TypeEntity {
    private String typeId;
    private String typeName;
    private List<ProductEntity> productList;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<ProductEntity> getProductList() {
        return productList;
    }
}
