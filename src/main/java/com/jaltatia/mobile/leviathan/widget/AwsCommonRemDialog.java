/*
 * Shows a two-button confirmation dialog whose style, layout and view ids are looked up by name at
 * run time through ResourceUtil instead of generated R fields. The constructor inflates the layout
 * and routes both buttons to this dialog's own onClick, and the setters then fill the title,
 * message and button captions. A tap on either button first cancels the dialog and then passes the
 * tapped view to the matching listener, if one is set.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.utils.ResourceUtil;

public class AwsCommonRemDialog extends Dialog implements View.OnClickListener {
	private View mRoot;
	private TextView tvTitle;
	private TextView tvContent;
	private Button btnOK;
	private Button btnCancel;
	private View.OnClickListener onPosBtnClickListener;
	private View.OnClickListener onNegBtnClickListener;

	public AwsCommonRemDialog(Context context) {
		// The theme is found by its resource name "dialog", so it is resolved against whatever
		// package the context belongs to.
		super(context, ResourceUtil.getStyleIdByName(context, "dialog"));
		init(context);
	}

	private void init(Context context) {
		mRoot = View.inflate(context,
							 ResourceUtil.getLayoutIdByName(getContext(),
															"dialog_common_content_view"), null);
		tvTitle =
		(TextView) mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(),
																   "tv_dialog_title"));
		tvContent =
		(TextView) mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(),
																   "tv_dialog_content"));
		btnOK =
		(Button) mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(),
																 "btn_ok"));
		btnOK.setOnClickListener(this);
		btnCancel =
		(Button) mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(),
																 "btn_cancel"));
		btnCancel.setOnClickListener(this);
		// Full width and wrap-content height make the dialog span the window and grow with the
		// message.
		setContentView(mRoot,
					   new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
												  ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setDialogTitle(String title) {
		// The setters, like the ones below, do nothing when the view was not found.
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void setDialogContent(String content) {
		if (tvContent != null) {
			tvContent.setText(content);
		}
	}

	public void setPosBtnText(String text) {
		if (btnOK != null) {
			btnOK.setText(text);
		}
	}

	public void setNegBtnText(String text) {
		if (btnCancel != null) {
			btnCancel.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		// The ids are resolved by name again on every click, and a view matching neither name is
		// ignored.
		if (v.getId() == ResourceUtil.getViewIdByName(getContext(), "btn_ok")) {
			// The dialog is cancelled before the callback runs, so a listener cannot keep it open.
			cancel();
			if (onPosBtnClickListener != null) {
				onPosBtnClickListener.onClick(v);
			}
		} else if (v.getId() == ResourceUtil.getViewIdByName(getContext(),
															 "btn_cancel")) {
			cancel();
			if (onNegBtnClickListener != null) {
				onNegBtnClickListener.onClick(v);
			}
		}
	}

	public View.OnClickListener getOnPosBtnClickListener() {
		return onPosBtnClickListener;
	}

	public void setOnPosBtnClickListener(View.OnClickListener onPosBtnClickListener) {
		this.onPosBtnClickListener = onPosBtnClickListener;
	}

	public View.OnClickListener getOnNegBtnClickListener() {
		return onNegBtnClickListener;
	}

	public void setOnNegBtnClickListener(View.OnClickListener onNegBtnClickListener) {
		this.onNegBtnClickListener = onNegBtnClickListener;
	}
}
