/*
 * Five-star rating widget. init inflates a layout holding five ImageViews into this LinearLayout,
 * and setListener then gives each image a click handler. A click on image n stores n as the rate
 * and paints images 1 to n with the filled icon and the rest with the empty icon. Every
 * constructor runs init before setListener, because listeners can only be attached to images that
 * init has found. getRate returns the last clicked or set value, which starts at 5, while setRate
 * stores a value without repainting.
 */
package com.zaltetro.ycx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltetro.ycx.R;

public class CustomRatingBar extends LinearLayout{
	
	private LayoutInflater layoutInflater;
	private View contentView;
	
	/**
	 * Kept in rating order, 1 to 5 from the first image to the fifth; an image stays null if the
	 * inflated layout lacks its id.
	 */
	private ImageView imageView1 , imageView2 , imageView3 , imageView4 , imageView5;
	
	/**
	 * Current rating, starting at 5 even though no image is painted until the first click.
	 */
	private int num = 5;

	public CustomRatingBar(Context context ) {
		super(context);
		init(context);
		setListener();
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		setListener();
	}

	public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		setListener();
	}

	/**
	 * Passing this as the root attaches the inflated layout to the widget itself, so the returned
	 * view is the widget and the lookups below search its new children.
	 */
	private void init(Context context) {
		layoutInflater = LayoutInflater.from(context);
		contentView = layoutInflater.inflate(R.layout.view_custom_rating_bar, this);
		if (contentView != null) {
			imageView1 = (ImageView) contentView.findViewById(R.id.custom_rating_bar_imageview1);
			imageView2 = (ImageView) contentView.findViewById(R.id.custom_rating_bar_imageview2);
			imageView3 = (ImageView) contentView.findViewById(R.id.custom_rating_bar_imageview3);
			imageView4 = (ImageView) contentView.findViewById(R.id.custom_rating_bar_imageview4);
			imageView5 = (ImageView) contentView.findViewById(R.id.custom_rating_bar_imageview5);
		}
		
	}
	
	/**
	 * Each handler hard-codes its own position from 1 to 5; an image that was not found gets no
	 * handler, and the other images still work.
	 */
	private void setListener(){
		if (imageView1 != null) {
			imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setRate(1);
					setImageViewBackgroundResource(1);
				}
			});
		}
		
		if (imageView2 != null) {
			imageView2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setRate(2);
					setImageViewBackgroundResource(2);
				}
			});
		}
		
		if (imageView3 != null) {
			imageView3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setRate(3);
					setImageViewBackgroundResource(3);
				}
			});
		}
		
		if (imageView4 != null) {
			imageView4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setRate(4);
					setImageViewBackgroundResource(4);
				}
			});
		}
		
		if (imageView5 != null) {
			imageView5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setRate(5);
					setImageViewBackgroundResource(5);
				}
			});
		}
	}
	
	
	/**
	 * Fills the first num images and empties the rest; for example, num 3 fills images 1 to 3 and
	 * empties 4 and 5. Values outside 1 to 5 fall to default and leave every image unchanged. The
	 * parameter shadows the field and never writes it.
	 */
	private void setImageViewBackgroundResource(int num){
		switch (num) {
		case 1:
			imageView1.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView2.setBackgroundResource(R.mipmap.ps_rate_level_zero);
			imageView3.setBackgroundResource(R.mipmap.ps_rate_level_zero);
			imageView4.setBackgroundResource(R.mipmap.ps_rate_level_zero);
			imageView5.setBackgroundResource(R.mipmap.ps_rate_level_zero);
			break;
		case 2:
			imageView1.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView2.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView3.setBackgroundResource(R.mipmap.ps_rate_level_zero);
			imageView4.setBackgroundResource(R.mipmap.ps_rate_level_zero);
			imageView5.setBackgroundResource(R.mipmap.ps_rate_level_zero);
			break;
		case 3:
			imageView1.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView2.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView3.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView4.setBackgroundResource(R.mipmap.ps_rate_level_zero);
			imageView5.setBackgroundResource(R.mipmap.ps_rate_level_zero);
			break;
		case 4:
			imageView1.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView2.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView3.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView4.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView5.setBackgroundResource(R.mipmap.ps_rate_level_zero);
			break;
		case 5:
			imageView1.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView2.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView3.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView4.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			imageView5.setBackgroundResource(R.mipmap.ps_rate_level_one_icon);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only records the value, with no range check, so getRate returns whatever was passed here,
	 * such as 0 or 7. The images keep whatever the last click painted.
	 */
	public void setRate(int num) {
		this.num = num;
	}

	public int getRate(){
		return this.num;
	}
}
