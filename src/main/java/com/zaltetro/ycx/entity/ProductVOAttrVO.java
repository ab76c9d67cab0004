/*
 * Bundles a free-text description with a ProductAttrVO and a ProductVO2 in one mutable bean with
 * plain accessors and no logic; each field stays null until its setter is called.
 */
package com.zaltetro.ycx.entity;

public class ProductVOAttrVO {

    private String description;
    private ProductAttrVO productAttrVO;

    private ProductVO2 productVO2;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ProductVO2 getProductVO2() {
        return productVO2;
    }

    public void setProductVO2(ProductVO2 productVO2) {
        this.productVO2 = productVO2;
    }

    public ProductAttrVO getProductAttrVO() {
        return productAttrVO;
    }

    public void setProductAttrVO(ProductAttrVO productAttrVO) {
        this.productAttrVO = productAttrVO;
    }
}
