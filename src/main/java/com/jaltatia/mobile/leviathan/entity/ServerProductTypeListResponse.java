/*
 * Groups a list of banners with a list of product types. The getters and setters hand the list
 * references straight through without copying, so changes through one reference show through the
 * other, and both fields stay null until set.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.util.List;

public class ServerProductTypeListResponse {
	private List<PSBannerInfo> bannerList;
	private List<PSProductType> productTypeList;

	public List<PSBannerInfo> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<PSBannerInfo> bannerList) {
		this.bannerList = bannerList;
	}

	public List<PSProductType> getProductTypeList() {
		return productTypeList;
	}

	public void setProductTypeList(List<PSProductType> productTypeList) {
		this.productTypeList = productTypeList;
	}

	@Override
	public String toString() {
		return "ServerProductTypeListResponse{" +
				"bannerList=" + bannerList +
				", productTypeList=" + productTypeList +
				'}';
	}
}
