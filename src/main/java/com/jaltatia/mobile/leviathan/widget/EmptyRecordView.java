/*
 * Provides a placeholder shown when a list has no records. It holds a title bar and a message
 * line, and callers can replace either text.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.R;

/**
 * The layout is inflated into this view, and the setters write into that inflated tree.
 */
public class EmptyRecordView extends FrameLayout {
	private EaseTitleBar titleBar;
	private TextView emptyTextView;
	private View rootView;
	private OnLeftClickListener onLeftClickListener;

	public EmptyRecordView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		// With this view as the root, inflate attaches the layout here and returns this view
		// itself, so rootView is the frame.
		rootView = LayoutInflater.from(context).inflate(R.layout.view_empty_record,this );
		if(rootView != null){
			titleBar = (EaseTitleBar) rootView.findViewById(R.id.empty_record_title_bar);
			emptyTextView = (TextView)rootView.findViewById(R.id.empty_record_text);
		}
	}

	public void setTitle(String title){
		// A null or empty title is ignored, so the layout's default title stays.
		if(title != null && !TextUtils.isEmpty(title)){
			if(titleBar != null){
				titleBar.setTitle(title);
			}
		}
	}

	public void setText(String emptyText){
		// The same rule applies here: an empty message keeps the text from the layout.
		if(emptyText != null && !TextUtils.isEmpty(emptyText)){
			if(emptyTextView != null){
				emptyTextView.setText(emptyText);
			}
		}
	}

	public void setOnLeftClickListener(OnLeftClickListener onLeftClickListener){
		this.onLeftClickListener = onLeftClickListener;
	}

	public interface OnLeftClickListener{
		public void onLeftClickListener();
	}
}
