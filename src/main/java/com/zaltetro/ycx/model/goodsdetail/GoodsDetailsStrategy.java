/*
 * Defines what a goods-detail page reads from. A subclass is built with the request parameters,
 * then setProductListV3 stores the server response and at once calls init so the subclass can
 * derive its state. Subclass getters read productListV3 or what init derived from it, so
 * setProductListV3 must run first.
 */
package com.zaltetro.ycx.model.goodsdetail;

import android.content.Context;
import android.text.SpannableString;

import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.zaltetro.ycx.entity.RespondProductListV3;
import com.zaltetro.ycx.entity.params.GetProductParams;

import java.util.List;

public abstract class GoodsDetailsStrategy {
	protected RespondProductListV3 productListV3;
	/**
	 * Request parameters given at construction; the id getters below forward to it.
	 */
	protected GetProductParams mGetProductParams;

	public GoodsDetailsStrategy(GetProductParams getProductParams) {
		this.mGetProductParams = getProductParams;

	};

	protected String getTypeId() {
		return mGetProductParams.getTypeId();
	}

	protected String getProductId() {
		return mGetProductParams.getProductId();
	}

	protected String getProductAttrId() {
		return mGetProductParams.getProductAttrId();
	}

	public RespondProductListV3 getProductListV3() {
		return productListV3;
	}

	public void setProductListV3(RespondProductListV3 productListV3) {
		this.productListV3 = productListV3;
		// init runs only after the field is assigned, so a subclass's init can read
		// getProductListV3().
		init();
	}

	public abstract boolean isProductExist();

	protected abstract void init();

	public abstract List<PSBannerInfo> getBannerInfoes();

	public abstract String getName();

	public abstract String getExplain();

	public abstract int getSales();

	public abstract SpannableString getPriceText(Context ctx);

	/**
	 * Default for strategies without a discount; a subclass overrides it together with
	 * getDiscount.
	 */
	public boolean isDiscount() {
		return false;
	}

	public abstract String getDiscount();

	@Deprecated
	public abstract float getPrice();

	public abstract List<String> getItemNames();

	/**
	 * type is meant to be one of the names from getItemNames, though implementations may ignore
	 * it.
	 */
	public abstract String getVideo(String type);

	public abstract String getVideoImage(String type);

	public abstract String getLongImage(String type);

}
