/*
 * Gson model of one header image URL plus a list of SaleGoods; both are null when absent.
 */
package com.zaltetro.ycx.entity;

import java.util.List;

/**
 * rtnValues of getRecommend: the header image and its goods.
 */
public class RespondToadyRecommend {
    private String imgUrl;
    private List<SaleGoods> productList;

    public String getImgUrl() {
        return imgUrl;
    }

    public List<SaleGoods> getProductList() {
        return productList;
    }
}
