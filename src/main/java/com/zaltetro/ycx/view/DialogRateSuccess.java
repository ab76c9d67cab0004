/*
 * Dialog with a cancel button and a share button. Its layout and ids are looked up by name through
 * ResourceUtil, and callers attach click handlers through the two setters. The content is sized to
 * 300 by 200 dp, converted to pixels by DensityUtil.dip2px.
 */
package com.zaltetro.ycx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltatia.mobile.leviathan.utils.ResourceUtil;
import com.zaltetro.ycx.util.DensityUtil;

public class DialogRateSuccess extends Dialog {
       
	private View view;
	
	private Button cancel, ensure;

	public DialogRateSuccess(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Runs from the constructor, so both buttons are resolved before any setter can be called.
	 */
	private void init(Context context) {
		view = View.inflate(context, ResourceUtil.getLayoutIdByName(getContext(), "dialog_rate_success"), null);
		cancel = (Button) view.findViewById(ResourceUtil.getViewIdByName(
				getContext(), "rate_to_cancel"));
		ensure = (Button) view.findViewById(ResourceUtil.getViewIdByName(
				getContext(), "rate_to_share"));
		setContentView(view, new ViewGroup.LayoutParams(DensityUtil.dip2px(getContext(), 300.0F),
				DensityUtil.dip2px(getContext(), 200.0F)));
	}
	
	/**
	 * If the button id was not found, the listener is silently dropped rather than throwing.
	 */
	public void setCancelListener(android.view.View.OnClickListener cancelListenr) {
		if (this.cancel != null) {
			cancel.setOnClickListener(cancelListenr);
		}
	}
	
	public void setEnsureListener(android.view.View.OnClickListener ensureListenr) {
		if (this.ensure != null) {
			ensure.setOnClickListener(ensureListenr);
		}
	}
}
