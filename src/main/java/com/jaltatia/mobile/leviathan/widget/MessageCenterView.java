/*
 * Draws a message-center row with an icon, a title, a time, an unread-count badge and a preview
 * text, fills them from XML attributes, and updates them later through setters. The badge is
 * hidden unless the attribute asks for it. Each string setter here ignores null or empty input and
 * keeps the previous text, and setContent shortens long previews.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.R;

/**
 * 消息中心ITEM
 */

public class MessageCenterView extends LinearLayout{

	private TextView title;
	private TextView time;
	private TextView num;
	private ImageView icon;
	private TextView contentTextView;
	private View rootView;

	public MessageCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs){
		rootView = inflate(context, R.layout.view_message_center, this);
		if(rootView != null){
			icon = (ImageView)rootView.findViewById(R.id.message_center_icon);
			title = (TextView)rootView.findViewById(R.id.message_center_title);
			time = (TextView)rootView.findViewById(R.id.message_center_time);
			num = (TextView)rootView.findViewById(R.id.message_center_number);
			contentTextView = (TextView)rootView.findViewById(R.id.message_center_content);
		}
		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.MessageCenterView);
		// The default is 0, the invalid resource id, so a missing icon attribute leaves the
		// layout's image in place.
		int iconResId = array.getResourceId(R.styleable.MessageCenterView_message_icon,0);
		if(iconResId != 0){
			icon.setImageResource(iconResId);
		}
		String title_str = array.getString(R.styleable.MessageCenterView_message_title);
		if(!(title_str == null || TextUtils.isEmpty(title_str))){
			title.setText(title_str);
		}
		String time_str = array.getString(R.styleable.MessageCenterView_message_time);
		if(!(time_str == null || TextUtils.isEmpty(time_str))){
			time.setText(time_str);
		}
		// The count badge defaults to hidden.
		boolean numVisible = array.getBoolean(R.styleable.MessageCenterView_message_num_visible,false);
		if(numVisible){
			num.setVisibility(View.VISIBLE);
		}else {
			num.setVisibility(View.GONE);
		}
		String num_str = array.getString(R.styleable.MessageCenterView_message_num);
		if(!(num_str == null || TextUtils.isEmpty(num_str))){
			num.setText(num_str);
		}
		String msg_content_str = array.getString(R.styleable.MessageCenterView_message_content);
		if(!(msg_content_str == null || TextUtils.isEmpty(msg_content_str))){
			contentTextView.setText(msg_content_str);
		}
		array.recycle();
	}

	public void setNum(String numStr){
		if(!(numStr == null || TextUtils.isEmpty(numStr))){
			num.setText(numStr);
		}
	}

	/**
	 * Fixes the badge at 30 by 20 dp, converted to pixels for the current screen density.
	 */
	public void setNumWidthAndHeight(){
		num.setWidth(dip2px(getContext(),30));
		num.setHeight(dip2px(getContext(), 20));
	}

	public int dip2px(Context context , float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 30 dp at density 2.75 gives
		// 82.5, plus 0.5 is 83.0, so the result is 83.
		return (int) (dpValue * scale + 0.5f);
	}

	public void setNumVisible(boolean visible){
		if(visible){
			num.setVisibility(View.VISIBLE);
		}else{
			num.setVisibility(View.GONE);
		}
	}

	public void setNumBackground(int drawableRes){
		// 0 is ignored, so the current background stays.
		if(drawableRes != 0){
			num.setBackgroundResource(drawableRes);
		}
	}

	public void setTime(String timeStr){
		if(!(timeStr == null || TextUtils.isEmpty(timeStr))){
			time.setText(timeStr);
		}
	}

	public void setContent(String content){
		if(!(content == null || TextUtils.isEmpty(content))){
			// A preview shorter than 30 characters is shown whole. At 30 or more, only the first
			// 30 UTF-16 units are kept and "..." is appended, so a 45-character message shows
			// characters 0 to 29 followed by three dots.
			if(content.length() < 30){
				contentTextView.setText(content);
			}else{
				String cont = content.substring(0, 30);
				StringBuffer buffer = new StringBuffer(cont).append('.').append('.').append('.');
				contentTextView.setText(buffer.toString());
			}
		}
	}
}
