/*
 * Builds a looping banner carousel on LoopImageIndicatorView, with one image page per banner entry
 * and each picture loaded by Glide. When there is more than one banner, the given list is changed
 * in place: a copy of the last entry goes at the front and a copy of the first at the end before
 * the pages are built. A path that lacks "http" is prefixed with the server base URL from
 * EchoUserInfoManager. The screen size is measured once at construction.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.panxw.imageindicator.LoopImageIndicatorView;
import com.jaltatia.mobile.leviathan.R;
import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;

import java.util.List;

/**
 * 自定义轮播图View
 */
public class NetworkImageIndicatorView extends LoopImageIndicatorView {
	private LayoutInflater inflater;
	private int screenWidth;
	private int screenHeight;
	private int itemViewWidth;
	private int itemViewHeight;

	public NetworkImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public NetworkImageIndicatorView(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		// The inflater is created only once and reused for every page built in
		// setupLayoutByImageUrl.
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		Display display = ((WindowManager) (context
				.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
		// Display.getSize exists from API 13; older devices fall back to the deprecated getWidth
		// and getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) 
	        {     
	        	Point outPoint = new Point();  
                display.getSize(outPoint);  
                screenWidth = outPoint.x;  
                screenHeight = outPoint.y;
            } else {  
            	screenWidth = display.getWidth();  
            	screenHeight = display.getHeight();
            }
		itemViewWidth = screenWidth;
		// Items are full width and half as tall: on a 1080-pixel-wide screen, 1080 by 540.
		itemViewHeight = screenWidth / 2;
	}

	/**
	 * 根据图片地址，设置网络加载图片，需要图片及形状完全自定义时使用
	 */
	public void setupLayoutByImageUrl(List<PSBannerInfo> imageUrls) {
		if (imageUrls == null) {
			throw new NullPointerException();
		}
		// Existing pages are removed first, so calling again replaces the banners instead of
		// adding to them.
		removeAllItemViews();
		int count = imageUrls == null ? 0 : imageUrls.size();
		if (count <= 0) {
			//无图片
			return;
		}
		if (count > 1) {
			// 首尾各补一张，用于循环滚动
			PSBannerInfo lastPSBannerInfo = imageUrls.get(count - 1);
			PSBannerInfo cloned = null;
			try {
				cloned = (PSBannerInfo) lastPSBannerInfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			if (cloned != null) {
				imageUrls.add(0, cloned);
			}
			PSBannerInfo secondPSBannerInfo = imageUrls.get(1);
			try {
				cloned = (PSBannerInfo) secondPSBannerInfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			if (cloned != null) {
				imageUrls.add(cloned);
			}
			count = imageUrls.size();
		}
		for (int i = 0; i < count; i++) {
			View view = inflater.inflate(R.layout.home_banner_list_view_item, null);
			ImageView imageView = (ImageView)view.findViewById(R.id.banner_item_view);
			// FIT_XY stretches each image to fill its page, ignoring the aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			PSBannerInfo PSBannerInfo = imageUrls.get(i);
			Log.d("ImageDiciator", "display url:" + PSBannerInfo.getImgUrl());
			String url = null;
			// Any URL containing "http", https included, is used as it is; anything else is
			// treated as a path under the server base URL.
			if(PSBannerInfo.getImgUrl().contains("http")){
				url = PSBannerInfo.getImgUrl();
			}else{
				url = EchoUserInfoManager
						.getInstance().getServerImgBaseUrl(getContext())
						+ PSBannerInfo.getImgUrl();
			}
			// The placeholder shows while loading, fallback shows for a null model, and the error
			// image shows if the load fails.
			Glide.with(getContext())
					.load(url)
					.placeholder(R.drawable.image_background_fallback)
					.fallback(R.drawable.image_background_fallback)
					.error(R.drawable.image_background_error)
					.into(imageView);
			// Pages are added in list order, copies included.
			addViewItem(view);
		}
	}
}
