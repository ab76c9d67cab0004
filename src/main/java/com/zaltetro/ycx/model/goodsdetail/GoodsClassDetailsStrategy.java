/*
 * Builds detail-page data for a whole product category from a RespondProductListV3 that holds
 * every type in that category. When setProductListV3 hands over the response, init walks the type
 * list once. It caches each type name in list order, plus lookups by name for the detail image,
 * the video and the video cover. The name-keyed getters read only these caches, while name, sales
 * and price are recomputed from the response on each call by walking types, their products and the
 * products' attributes. isProductExist always returns true, so this strategy never reports a
 * missing product.
 */
package com.zaltetro.ycx.model.goodsdetail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.Product;
import com.zaltetro.ycx.entity.ProductAttr;
import com.zaltetro.ycx.entity.ProductType;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsClassDetailsStrategy extends GoodsDetailsStrategy {

	/**
	 * Type names in type-list order, duplicates included. This list is never cleared, so a second
	 * setProductListV3 call appends its names after the earlier ones.
	 */
	private List<String> itemNames;
	/**
	 * Keyed by type name, so a later type with the same name replaces an earlier type's entry here
	 * and in the two maps below.
	 */
	private Map<String, String> videoUrls;
	private Map<String, String> videoImages;
	private Map<String, String> longImages;

	public GoodsClassDetailsStrategy(GetProductParams getProductParams) {
		super(getProductParams);
		itemNames = new ArrayList<>();
		videoUrls = new HashMap<>();
		videoImages = new HashMap<>();
		longImages = new HashMap<>();
	}

	@Override
	public boolean isProductExist() {
		return true;
	}

	@Override
	protected void init() {
		List<ProductType> typeList = getProductListV3().getTypeList();
		for (ProductType productType : typeList) {
			String name = productType.getTypeName();
			itemNames.add(name);
			String longImage = productType.getTypeDetailsUrl();
			String videoUrl = productType.getTypeVideoUrl();
			String videoImage = productType.getTypeVideoImgUrl();
			longImages.put(name, longImage);
			// Only types with a non-empty video URL get video and cover entries, so getVideo and
			// getVideoImage return null for the others. The detail image is stored for every type,
			// even when it is null.
			if (!TextUtils.isEmpty(videoUrl)) {
				videoUrls.put(name, videoUrl);
				videoImages.put(name, videoImage);
			}
		}
	}

	@Override
	public List<PSBannerInfo> getBannerInfoes() {
		return getProductListV3().getBannerList();
	}

	@Override
	public String getName() {
		List<ProductType> typeList = getProductListV3().getTypeList();
		// With no types the fallback label is returned instead of reading index 0.
		if (typeList == null || typeList.isEmpty()) {
			return "未知名字";
		}
		// The heading is the first type's category name followed by every type name in brackets:
		// first name "A" with types "X" and "Y" gives "A(X • Y)", and a single type gives "A(X)".
		String firstTypeName = typeList.get(0).getFirstTypeName();
		StringBuilder builder = new StringBuilder();
		builder.append(firstTypeName);
		for (int i = 0; i < typeList.size(); i++) {
			ProductType productType = typeList.get(i);
			if (i == 0) {
				builder.append("(");
			}
			builder.append(productType.getTypeName());
			if (i == typeList.size() - 1) {
				builder.append(")");
			} else {
				builder.append(" • ");
			}
		}
		return builder.toString();
	}

	@Override
	public String getExplain() {
		if (getProductListV3().getTypeList() == null || getProductListV3().getTypeList().isEmpty())
			return null;
		return getProductListV3().getTypeList().get(0).getFirstTypeExplain();
	}

	/**
	 * Sums sales over every product. A product with attributes counts the total of its attributes'
	 * sales instead of its own figure, so the two are never added together for the same product.
	 */
	@Override
	public int getSales() {
		int sales = 0;
		List<ProductType> typeList = getProductListV3().getTypeList();
		for (ProductType productType : typeList) {
			List<Product> productList = productType.getProductList();
			for (Product product : productList) {
				List<ProductAttr> productAttrList = product.getProductAttrList();
				if (productAttrList == null || productAttrList.isEmpty()) {
					sales += EUtils.checkIntValue(product.getSales());
				} else {
					for (ProductAttr productAttr : productAttrList) {
						sales += EUtils.checkIntValue(productAttr.getSales());
					}
				}
			}
		}
		return sales;
	}

	@Override
	public SpannableString getPriceText(Context ctx) {
		// Collects one price per sellable option: each attribute price when the product has
		// attributes, otherwise the product price. The minimum is therefore the cheapest option in
		// the category.
		List<Float> priceList = new ArrayList<>();
		List<ProductType> typeList = productListV3.getTypeList();
		for (ProductType productType : typeList) {
			List<Product> productList = productType.getProductList();
			for (Product product : productList) {
				List<ProductAttr> productAttrList = product.getProductAttrList();
				if (productAttrList == null || productAttrList.isEmpty()) {
					priceList.add(EUtils.checkFloatValue(product.getProductPrice()));
				} else {
					for (ProductAttr productAttr : productAttrList) {
						priceList.add(EUtils.checkFloatValue(productAttr.getAttrPrice()));
					}
				}
			}
		}
		// The lowest price is formatted and suffixed with 起 to read as a starting price. When no
		// prices were collected, 0 is formatted.
		String priceFormat = FormatUtils.getChinaMoneyFormat(priceList.isEmpty() ? 0f : Collections.min(priceList));
		String priceShowing = priceFormat + "起";
		// The amount up to priceFormat.length() is drawn red at 18sp, and the suffix after it in
		// text_color_1 at 14sp.
		SpannableString ss = new SpannableString(priceShowing);
		ss.setSpan(new ForegroundColorSpan(0xffff0000), 0, priceFormat.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(EUtils.sp2px(ctx, 18)), 0, priceFormat.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.text_color_1)),
				priceFormat.length(), priceShowing.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(EUtils.sp2px(ctx, 14)), priceFormat.length(),
				priceShowing.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	@Override
	public float getPrice() {
		List<Float> priceList = new ArrayList<>();
		List<ProductType> typeList = productListV3.getTypeList();
		for (ProductType productType : typeList) {
			List<Product> productList = productType.getProductList();
			for (Product product : productList) {
				List<ProductAttr> productAttrList = product.getProductAttrList();
				// Any non-null attribute list, even an empty one, replaces the product's own price
				// here.
				if (productAttrList != null) {
					for (ProductAttr productAttr : productAttrList) {
						priceList.add(EUtils.checkFloatValue(productAttr.getAttrPrice()));
					}
				} else {
					priceList.add(EUtils.checkFloatValue(product.getProductPrice()));
				}
			}
		}
		// Returns 0 when no prices were collected, because Collections.min throws on an empty
		// list.
		return priceList.isEmpty() ? 0 : Collections.min(priceList);
	}

	@Override
	public List<String> getItemNames() {
		return itemNames;
	}

	/**
	 * Looks up by a type name taken from getItemNames; any other name gives null.
	 */
	@Override
	public String getVideo(String type) {
		return videoUrls.get(type);
	}

	@Override
	public String getVideoImage(String type) {
		return videoImages.get(type);
	}

	@Override
	public String getLongImage(String type) {
		return longImages.get(type);
	}

	/**
	 * The category view carries no discount, and isDiscount keeps the base class's false.
	 */
	@Override
	public String getDiscount() {
		return null;
	}

}
