/*
 * Titled list of ProductVO2 products held by ProductTypeVO2. Only Gson fills it, through its
 * @Expose fields.
 */
package com.zaltetro.ycx.entity;

import com.google.gson.annotations.Expose;
import java.util.List;

public class ProductListVO {
    @Expose
    private String title;
    @Expose
    private List<ProductVO2> productList;

    public String getTitle() {
        return title;
    }

    public List<ProductVO2> getProductList() {
        return productList;
    }
}
