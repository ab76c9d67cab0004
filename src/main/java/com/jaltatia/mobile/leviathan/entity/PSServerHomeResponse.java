/*
 * Holds a service hall reply: a base URL for server images, a banner list and a product type list.
 * The lists are stored and returned by reference, with no copying.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.util.List;

/**
 * 服务大厅接口请求的返回值;
 *
 */
public class PSServerHomeResponse {
	private String serverImgBaseUrl;
	// bannerList
	private List<PSBannerInfo> bannerList;
	// productType
	private List<PSProductType> productTypeList;

	public String getServerImgBaseUrl() {
		return serverImgBaseUrl;
	}

	public void setServerImgBaseUrl(String serverImgBaseUrl) {
		this.serverImgBaseUrl = serverImgBaseUrl;
	}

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

	/**
	 * Leaves serverImgBaseUrl out of the printed text.
	 */
	@Override
	public String toString() {
		return "PSServerHomeResponse{" +
				"bannerList=" + bannerList +
				", productTypeList=" + productTypeList +
				'}';
	}
}
