/*
 * Groups a list of banners with a list of products for one response. The getters and setters hand
 * the list references straight through without copying, and both fields stay null until a setter
 * fills them.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.util.List;

public class ServerProductListResponse {
	private List<PSBannerInfo> bannerList;
	private List<PSProductInfo> pdtList;

	public List<PSBannerInfo> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<PSBannerInfo> bannerList) {
		this.bannerList = bannerList;
	}

	public List<PSProductInfo> getPdtList() {
		return pdtList;
	}

	public void setPdtList(List<PSProductInfo> pdtList) {
		this.pdtList = pdtList;
	}

	@Override
	public String toString() {
		return "ServerProductListResponse{" +
				"bannerList=" + bannerList +
				", pdtList=" + pdtList +
				'}';
	}

}
