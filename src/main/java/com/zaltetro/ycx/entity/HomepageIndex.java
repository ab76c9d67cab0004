/*
 * Bundles a banner list with a ConfigVO. The ConfigVO returned by getConfigVO is what
 * ActivityProduct.getActivityProducts takes, and it must be non-null there.
 */
package com.zaltetro.ycx.entity;

import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;

import java.util.List;

public class HomepageIndex {
    private List<PSBannerInfo> bannerList;
    private ConfigVO configVO;

    public List<PSBannerInfo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<PSBannerInfo> bannerList) {
        this.bannerList = bannerList;
    }

    public ConfigVO getConfigVO() {
        return configVO;
    }

    public void setConfigVO(ConfigVO configVO) {
        this.configVO = configVO;
    }
}
