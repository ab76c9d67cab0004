/*
 * Holds the banners next to the FirstLevelListVO product tree. Both come only from JSON, since
 * there are no setters or constructor.
 */
package com.zaltetro.ycx.entity;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * rtnValues of getProductList_V2_3 and _V2_4, read by a Gson that keeps only @Expose fields.
 */
public class GetProductListRspVO_V2_3 {
    @Expose
    private List<BannerVO> bannerList;
    @Expose
    private FirstLevelListVO list;

    public List<BannerVO> getBannerList() {
        return bannerList;
    }

    public FirstLevelListVO getList() {
        return list;
    }
}
