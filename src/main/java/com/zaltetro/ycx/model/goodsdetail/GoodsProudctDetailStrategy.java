/*
 * Builds detail-page data for one product, picked out of a RespondProductListV3 by the type,
 * product and optional attribute ids in GetProductParams. init resolves those ids in turn to a
 * ProductType, a Product and a ProductAttr, stopping at the first failed match and leaving the
 * later fields null. isProductExist reports whether the lookup succeeded. Every getter except
 * getExplain dereferences productType or product directly, so callers check isProductExist first.
 * Most getters prefer a non-empty value on the chosen attribute and fall back to the product's own
 * value.
 */
package com.zaltetro.ycx.model.goodsdetail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.Product;
import com.zaltetro.ycx.entity.ProductAttr;
import com.zaltetro.ycx.entity.ProductType;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsProudctDetailStrategy extends GoodsDetailsStrategy {
	/**
	 * These three fields are set only when a match is found, so a failed lookup in a later
	 * setProductListV3 call leaves the earlier match in place.
	 */
	private ProductType productType;
	private Product product;
	private ProductAttr productAttr;

	public GoodsProudctDetailStrategy(GetProductParams getProductParams) {
		super(getProductParams);
	}

	@Override
	protected void init() {
		List<ProductType> typeList = getProductListV3().getTypeList();
		String typeId = getTypeId();
		String productId = getProductId();
		String productAttrId = getProductAttrId();
		for (ProductType pts : typeList) {
			// TextUtils.equals treats two nulls as equal, so a null requested id matches a type
			// whose id is also null; the first match wins.
			if (TextUtils.equals(typeId, pts.getTypeId())) {
				productType = pts;
				break;
			}
		}
		if (productType == null) {
			return;// 客户端上侧产品类型错误
		}
		List<Product> productList = productType.getProductList();
		for (Product pro : productList) {
			if (TextUtils.equals(productId, pro.getProductId())) {
				product = pro;
				break;
			}
		}
		if (product == null) {
			return;// 客户端产品数据错误
		}
		// The attribute lookup runs only when an attribute id was requested; otherwise productAttr
		// stays null.
		if (!TextUtils.isEmpty(productAttrId)) {
			List<ProductAttr> productAttrList = product.getProductAttrList();
			for (ProductAttr attr : productAttrList) {
				if (TextUtils.equals(productAttrId, attr.getAttrId())) {
					productAttr = attr;
					break;
				}
			}
		}
	}

	/**
	 * A type counts as repair when its typeIds string is non-empty.
	 */
	private boolean isRepair() {
		return !TextUtils.isEmpty(productType.getTypeIds());
	}

	@Override
	public boolean isProductExist() {
		if (productType == null || product == null) {
			return false;// 客户端产品数据错误
		}
		// For such types a matching product is not enough: the requested attribute must also have
		// been found.
		if (isRepair()) {
			return productAttr != null;
		}
		return true;
	}

	@Override
	public List<PSBannerInfo> getBannerInfoes() {
		// The attribute's image wins when it is non-empty. The chosen string holds comma-separated
		// URLs, so "a.jpg,b.jpg" gives two banners, and an empty or null string gives an empty
		// list.
		String bannerUrl = null;
		if ((productAttr == null) || TextUtils.isEmpty(productAttr.getAttrBigImgUrl()))
			bannerUrl = product.getProductBigImgUrl();
		else
			bannerUrl = productAttr.getAttrBigImgUrl();
		List<PSBannerInfo> rs = new ArrayList<>();
		if (!TextUtils.isEmpty(bannerUrl)) {
			String[] split = bannerUrl.split(",");
			for (int i = 0; i < split.length; i++) {
				PSBannerInfo psBannerInfo = new PSBannerInfo();
				psBannerInfo.setImgUrl(split[i]);
				rs.add(psBannerInfo);
			}
		}
		return rs;
	}

	@Override
	public String getName() {
		StringBuilder builder = new StringBuilder();
		builder.append(productType.getFirstTypeName());
		builder.append(" • ");
		builder.append(productType.getTypeName());
		builder.append(" • ");
		builder.append(product.getProductName());
		// The attribute name is appended only when it differs from the product name. "First • Type
		// • Pen" becomes "First • Type • Pen • Red", while an attribute also named "Pen" adds
		// nothing.
		if (productAttr != null && !TextUtils.equals(product.getProductName(), productAttr.getAttrName())) {
			builder.append(" • ");
			builder.append(productAttr.getAttrName());
		}
		return builder.toString();
	}

	@Override
	public String getExplain() {
		if (productType != null) {
			return productType.getFirstTypeExplain();
		}
		return null;
	}

	@Override
	public int getSales() {
		// A product with attributes reports the total over all of its attributes, not just the
		// selected one.
		List<ProductAttr> productAttrList = product.getProductAttrList();
		if (productAttrList == null || productAttrList.isEmpty()) {
			return EUtils.checkIntValue(product.getSales());
		}
		int rs = 0;
		for (ProductAttr productAttr : productAttrList) {
			rs += EUtils.checkIntValue(productAttr.getSales());
		}
		return rs;
	}

	@Override
	public SpannableString getPriceText(Context ctx) {
		// The current price passes through String.valueOf, so 12.5f becomes "12.5", and is then
		// formatted by the String overload.
		String bookPrice = String.valueOf(getPrice());
		String oldPrice = mGetProductParams.getOriginal();
		// With an original price, the current price plus two spaces is shown red at 18sp. The
		// original price follows in text_color_1 at 14sp, struck through. The spans meet at
		// bookPriceFormat.length().
		if (!TextUtils.isEmpty(oldPrice)) {
			String bookPriceFormat = FormatUtils.getChinaMoneyFormat(bookPrice) + "  ";
			String oldPriceFormat = FormatUtils.getChinaMoneyFormat(oldPrice);
			String priceShowing = bookPriceFormat + oldPriceFormat;
			SpannableString ss = new SpannableString(priceShowing);
			ss.setSpan(new ForegroundColorSpan(0xffff0000), 0, bookPriceFormat.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(EUtils.sp2px(ctx, 18)), 0, bookPriceFormat.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.text_color_1)),
					bookPriceFormat.length(), priceShowing.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(EUtils.sp2px(ctx, 14)), bookPriceFormat.length(), priceShowing.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new StrikethroughSpan(), bookPriceFormat.length(), priceShowing.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ss;
		} else {
			// Without an original price, the formatted current price is returned with no styling.
			float price = getPrice();
			String priceFormat = FormatUtils.getChinaMoneyFormat(price);
			return new SpannableString(priceFormat);
		}
	}

	@Override
	public boolean isDiscount() {
		// A discount is reported whenever the request carried a non-empty discount string.
		if (TextUtils.isEmpty(mGetProductParams.getDiscount()))
			return false;
		return true;
	}

	@Override
	public String getDiscount() {
		return mGetProductParams.getDiscount();
	}

	@Override
	public float getPrice() {
		// The selected attribute's price overrides the product's price.
		if (productAttr != null) {
			return EUtils.checkFloatValue(productAttr.getAttrPrice());
		} else {
			return EUtils.checkFloatValue(product.getProductPrice());
		}
	}

	@Override
	public List<String> getItemNames() {
		// A new one-element list holding the product name is built on each call.
		List<String> arrayList = new ArrayList<>();
		arrayList.add(product.getProductName());
		return arrayList;
	}

	@Override
	public String getVideo(String type) {
		// The type argument is unused; only the selected attribute and the product are consulted.
		if ((productAttr == null) || TextUtils.isEmpty(productAttr.getAttrVideoUrl()))
			return product.getProductVideoUrl();
		return productAttr.getAttrVideoUrl();
	}

	@Override
	public String getVideoImage(String type) {
		if (productAttr == null || TextUtils.isEmpty(productAttr.getAttrVideoImgUrl())) {
			return product.getProductVideoImgUrl();
		}
		return productAttr.getAttrVideoImgUrl();
	}

	@Override
	public String getLongImage(String type) {
		if (productAttr == null || TextUtils.isEmpty(productAttr.getAttrDetailsImgUrl())) {
			return product.getProductDetailsImgUrl();
		}
		return productAttr.getAttrDetailsImgUrl();
	}
}
