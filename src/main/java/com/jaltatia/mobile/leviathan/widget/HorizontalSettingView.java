/*
 * Draws a settings row with an icon, a title, a content text, an arrow and a "new" badge, all set
 * once from XML attributes when the view is built. The arrow attribute chooses between two content
 * views: with the arrow, tvContent is shown and tvOnlyContent is hidden, and without it the
 * reverse. setContent writes to both, so the visible one is always current. A tap on the row
 * reaches this class's onClick, which calls the separately registered item listener with the row
 * disabled.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.R;

/**
 * 自定义ITEM
 */
public class HorizontalSettingView extends RelativeLayout implements
		OnClickListener {

	/**
	 * Mirrors the badge visibility and is kept in step by setNewFlag.
	 */
	private boolean isNewFlag = false;
	private View mRootView;
	private ImageView ivIcon, ivArrow, ivNewFlag, rightNewIcon;
	private TextView tvTitle, tvContent, tvOnlyContent;

	public HorizontalSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mRootView = inflate(context, R.layout.setting_item_view, this);
		ivIcon = (ImageView) mRootView.findViewById(R.id.iv_item_icon);
		ivArrow = (ImageView) mRootView.findViewById(R.id.iv_item_right_arrow);
		ivNewFlag = (ImageView) mRootView.findViewById(R.id.iv_item_new);
		tvTitle = (TextView) mRootView.findViewById(R.id.tv_item_title);
		tvContent = (TextView) mRootView.findViewById(R.id.tv_item_content);
		tvOnlyContent = (TextView) mRootView
				.findViewById(R.id.tv_item_right_content);
		// Looked up from this view rather than mRootView; both are the same tree, because inflate
		// with root this returns this.
		rightNewIcon = (ImageView)findViewById(R.id.iv_item_new_icon);
		TypedArray typedarr = context.obtainStyledAttributes(attrs,
				R.styleable.HorizontalSettingView);
		// The default is -1, so a missing attribute fails the > 0 check and the layout's own
		// drawable is kept.
		int resId = typedarr.getResourceId(
				R.styleable.HorizontalSettingView_left_icon, -1);
		if (resId > 0) {
			ivIcon.setImageResource(resId);
		}
		int resId2 = typedarr.getResourceId(R.styleable.HorizontalSettingView_right_icon,
						-1);
		if (resId2 > 0) {
			rightNewIcon.setImageResource(resId2);
		}
		// The default is true: the arrow and tvContent show unless the attribute is explicitly
		// false.
		boolean arrowVisible = typedarr.getBoolean(
				R.styleable.HorizontalSettingView_isVisibileForArrow, true);
		if (arrowVisible) {
			ivArrow.setVisibility(View.VISIBLE);
			int arrowResId = typedarr.getResourceId(
					R.styleable.HorizontalSettingView_arrow, -1);
			if (arrowResId > 0) {
				ivArrow.setImageResource(arrowResId);
			}
			tvContent.setVisibility(View.VISIBLE);
			tvOnlyContent.setVisibility(View.GONE);
		} else {
			ivArrow.setVisibility(View.GONE);
			tvContent.setVisibility(View.GONE);
			tvOnlyContent.setVisibility(View.VISIBLE);
		}
		// The badge is hidden unless isNew is set in XML.
		setNewFlag(typedarr.getBoolean(R.styleable.HorizontalSettingView_isNew, false));
		String left_title = typedarr
				.getString(R.styleable.HorizontalSettingView_left_title);
		if (!TextUtils.isEmpty(left_title)) {
			tvTitle.setText(left_title);
		}
		String content = typedarr
				.getString(R.styleable.HorizontalSettingView_content);
		if (!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
			tvOnlyContent.setText(content);
		}
		// recycle comes after the last read, because a TypedArray must not be read once recycled.
		typedarr.recycle();
		// A tap on the item goes through onClick to the setting-item listener.
		setOnClickListener(this);
	}

	public void setContent(String content) {
		if (tvContent != null) {
			tvContent.setText(content);
			tvOnlyContent.setText(content);
		}
	}

	public void setContent(int chatRes) {
		if (tvContent != null) {
			tvContent.setText(chatRes);
			tvOnlyContent.setText(chatRes);
		}
	}

	/**
	 * Reading tvContent alone is enough, because both setters write the same text to both views.
	 */
	public String getContent() {
		return tvContent == null ? null : tvContent.getText().toString();
	}

	/**
	 * Only tvContent is recoloured; tvOnlyContent, which is shown when the arrow is hidden, keeps
	 * its layout colour.
	 */
	public void setContentTextColor(Context context, int colorRes) {
		if (tvContent != null) {
			tvContent.setTextColor(context.getResources().getColor(colorRes));
		}
	}

	public void setContentTextColor(int color) {
		if (tvContent != null) {
			tvContent.setTextColor(color);
		}
	}

	public boolean isNewFlag() {
		return isNewFlag;
	}

	public void setNewFlag(boolean isNewFlag) {
		this.isNewFlag = isNewFlag;
		if (ivNewFlag != null) {
			ivNewFlag.setVisibility(isNewFlag ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Kept apart from View's own click listener: the row registers itself as that listener, and a
	 * call to setOnClickListener would replace it and skip the guard in onClick.
	 */
	private OnClickListener onSettingItemClickListener;

	public OnClickListener getOnSettingItemClickListener() {
		return onSettingItemClickListener;
	}

	public void setOnSettingItemClickListener(
			OnClickListener onSettingItemClickListener) {
		this.onSettingItemClickListener = onSettingItemClickListener;
	}

	@Override
	public void onClick(View view) {
		// A tap that arrives while a callback is still running finds the view disabled and is
		// dropped.
		if (!view.isEnabled()) {
			return;
		}
		// 回调执行期间禁用，防止重复点击
		view.setEnabled(false);
		try {
			if (onSettingItemClickListener != null) {
				onSettingItemClickListener.onClick(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			view.setEnabled(true);
		}
	}
}
