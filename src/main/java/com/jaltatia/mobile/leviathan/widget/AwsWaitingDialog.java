/*
 * Shows a modal loading indicator: an image button in its own layout spins with an animation
 * resource while the dialog is visible. show restarts the animation each time before displaying,
 * and hide cancels it. cancel(boolean) and dismiss(boolean) close the dialog first and then pass
 * the caller's fromUser flag unchanged to the listener, if one is set.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.jaltatia.mobile.leviathan.R;

/**
 * 等待提示的dialog
 */
public class AwsWaitingDialog extends Dialog {
	private View mRoot;
	private ImageButton btnLoading;
	private Context mContext;
	private Animation loadAnim;
	private OnLoadingDialogCancelListener onLoadingDialogCancelListener;

	public AwsWaitingDialog(Context context) {
		super(context, R.style.progressDialog);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mRoot = LayoutInflater.from(mContext)
				.inflate(R.layout.aws_waiting_dialog_view, null);
		btnLoading = (ImageButton) mRoot.findViewById(R.id.circle_btn);
		loadAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.aws_loading_progress);
		// This only attaches the animation; it is started in show, so every show begins from the
		// first frame.
		btnLoading.setAnimation(loadAnim);
		this.setContentView(mRoot);
	}

	@Override
	public void show() {
		btnLoading.startAnimation(loadAnim);
		super.show();
	}

	@Override
	public void hide() {
		// Only hide stops the animation; plain dismiss and cancel are not overridden and leave it
		// as it is.
		loadAnim.cancel();
		super.hide();
	}

	public void cancel(boolean fromUser) {
		this.cancel();
		if (onLoadingDialogCancelListener != null) {
			onLoadingDialogCancelListener.onCancel(fromUser);
		}
	}

	public void dismiss(boolean fromUser) {
		this.dismiss();
		if (onLoadingDialogCancelListener != null) {
			onLoadingDialogCancelListener.onDismiss(fromUser);
		}
	}

	public OnLoadingDialogCancelListener getOnLoadingDialogCancelListener() {
		return onLoadingDialogCancelListener;
	}

	public void setOnLoadingDialogCancelListener(
			OnLoadingDialogCancelListener onLoadingDialogCancelListener) {
		this.onLoadingDialogCancelListener = onLoadingDialogCancelListener;
	}

	/**
	 * fromUser is whatever the caller of cancel(boolean) or dismiss(boolean) passed in.
	 */
	public interface OnLoadingDialogCancelListener {
		public void onCancel(boolean fromUser);

		public void onDismiss(boolean fromUser);
	}
}
