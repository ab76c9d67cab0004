/*
 * Gson fills all four fields, and none has a setter. Any list, and reputationVo, stays null when
 * its key is absent, so callers check before use.
 */
package com.zaltetro.ycx.entity;

import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.zaltetro.ycx.entity.order.Freight;

import java.util.List;

/**
 * rtnValues of getProductList_V3_0: the product types with their products, the banners, the
 * freight bands and the reputation.
 */
public class RespondProductListV3 {
    private List<ProductType> typeList;
    private List<PSBannerInfo> bannerList;
    private List<Freight> freightList;
    /**
     * Gson matches the JSON key by field name by default, so renaming reputationVo would stop it
     * being filled.
     */
    private RateCount reputationVo;

    public List<ProductType> getTypeList() {
        return typeList;
    }

    public List<PSBannerInfo> getBannerList() {
        return bannerList;
    }

    public List<Freight> getFreightList() {
        return freightList;
    }

    public RateCount getReputationVo() {
        return reputationVo;
    }
}
