/*
 * Bottom sheet offering album, camera or cancel for taking a photo. init inflates the layout,
 * wires the three rows, and then configures the window: slide-style animations, bottom-left
 * placement, a minimum width equal to the display width, and a dimmed background. The album and
 * camera rows cancel the dialog first and then call the OnPhotoTakeListener if one is set, so the
 * listener must be attached before the user can click.
 */
package com.zaltetro.ycx.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zaltetro.ycx.R;

public class PopupWindowView extends Dialog {

	private RelativeLayout btnTakeCamera;
	private RelativeLayout btnTakeAlbum;
	private RelativeLayout btnCancel;
	private OnPhotoTakeListener onPhotoTakeListener;
	
	/**
	 * Uses the R.style.dialog theme when no theme is given.
	 */
	public PopupWindowView(Context context) {
		this(context, R.style.dialog);
	}
	
	public PopupWindowView(Context context , int theme) {
		super(context , theme);
		init(context);
	}

	/**
	 * context must be an Activity, because it is cast to read the display width; any other Context
	 * throws ClassCastException.
	 */
	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_take_photo, null);
		btnTakeAlbum = (RelativeLayout) view.findViewById(R.id.dialog_take_photo_picture);
		btnTakeCamera = (RelativeLayout) view.findViewById(R.id.dialog_take_photo_takePhoto);
		btnCancel = (RelativeLayout) view.findViewById(R.id.dialog_take_photo_cancel);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupWindowView.this.cancel();
			}
		});
		
		btnTakeAlbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is already cancelled when the callback runs; with no listener set,
				// the click only closes the dialog.
				PopupWindowView.this.cancel();
				if (onPhotoTakeListener != null) {
					onPhotoTakeListener.onPhotoTakeFromAlbum();
				}
			}
		});
		
		btnTakeCamera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupWindowView.this.cancel();
				if (onPhotoTakeListener != null) {
					onPhotoTakeListener.onPhotoTakeFromCamera();
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupWindowView.this.cancel();
			}
		});
		
		Window widow = this.getWindow();
		widow.setWindowAnimations(R.style.wheelDialogStyle);
		WindowManager.LayoutParams lp = widow.getAttributes();
		// With BOTTOM|LEFT gravity and x and y at 0, the window sits flush in the bottom-left
		// corner, and the minimum width makes the content span the screen.
		lp.gravity = Gravity.BOTTOM|Gravity.LEFT;
		lp.x = 0;
		lp.y = 0;
		view.setMinimumWidth(((Activity)context).getWindowManager().getDefaultDisplay().getWidth());
		// Minimum height of 500 pixels, regardless of screen density.
		view.setMinimumHeight(500);
		this.onWindowAttributesChanged(lp);
		widow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The later true call overrides this false one, so touching outside cancels the dialog,
		// and back also cancels through setCancelable(true).
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(view);
		
		// FLAG_DIM_BEHIND with dimAmount 0.2 lightly darkens the screen behind the sheet.
		WindowManager.LayoutParams ll = widow.getAttributes();
		ll.dimAmount = 0.2f;
		widow.setAttributes(ll);
		widow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	public OnPhotoTakeListener getOnPhotoTakeListener() {
		return onPhotoTakeListener;
	}

	/**
	 * May be null or replaced at any time; each click reads the current value.
	 */
	public void setOnPhotoTakeListener(OnPhotoTakeListener onPhotoTakeListener) {
		this.onPhotoTakeListener = onPhotoTakeListener;
	}

	/**
	 * 拍照接口回调
	 * 摄像头、相册
	 *
	 */
	public interface OnPhotoTakeListener {
		public void onPhotoTakeFromCamera();
		public void onPhotoTakeFromAlbum();
	}
}
