/*
 * Same shape as HomepageIndex, a banner list plus configVO, but here configVO is an IndexConfigVO
 * of display flags instead of a ConfigVO of promotion ids.
 */
package com.zaltetro.ycx.entity;

import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;

import java.util.List;

public class IndexRspVO {
    private List<PSBannerInfo> bannerList;
    private IndexConfigVO configVO;

    public List<PSBannerInfo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<PSBannerInfo> bannerList) {
        this.bannerList = bannerList;
    }

    public IndexConfigVO getConfigVO() {
        return configVO;
    }

    public void setConfigVO(IndexConfigVO configVO) {
        this.configVO = configVO;
    }
}
