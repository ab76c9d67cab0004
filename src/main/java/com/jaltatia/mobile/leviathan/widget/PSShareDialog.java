/*
 * Shows a bottom-anchored share dialog with four share targets and a cancel button, stretched to
 * at least the display's width. The constructor inflates the layout by resource name, wires every
 * button to the dialog's own onClick, and then sets the window's animation, gravity, offsets,
 * keyboard mode and cancel behaviour before setting the content view. Each click cancels the
 * dialog and then forwards to the matching listener method if one is set. The context passed in
 * must be an Activity, because the screen width is read from its window manager.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.R;
import com.jaltatia.mobile.leviathan.utils.ResourceUtil;

public class PSShareDialog extends Dialog implements View.OnClickListener {

    private View mRoot;
    private TextView tvTitle;
    private View shareToWechat;
    private View shareToCircle;
    private View shareToQZone;
    private View shareToQQ;
    private Button btnCancel;
    private OnDialogBtnClickListener onDialogBtnClickListener;

    public PSShareDialog(Context context) {
        // Here the theme comes straight from R.style while the views are still looked up by name.
        super(context, R.style.dialog);
        init(context);
    }

    private void init(Context context) {
        mRoot = View.inflate(context, ResourceUtil.getLayoutIdByName(getContext(), "ps_share_dialog_view"), null);
        tvTitle = (TextView) mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "tv_dialog_title"));
        shareToWechat = mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "btn_share_wechat_friend"));
        shareToWechat.setOnClickListener(this);
        shareToCircle = mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "btn_share_wechat_circle"));
        shareToCircle.setOnClickListener(this);
        shareToQQ = mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "btn_share_qq"));
        shareToQQ.setOnClickListener(this);
        shareToQZone = mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "btn_share_qzone"));
        shareToQZone.setOnClickListener(this);
        btnCancel = (Button) mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "btn_dialog_neg"));
        btnCancel.setOnClickListener(this);

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.wheelDialogStyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参值
        // Together with x = 0 and y = 0 below, this pins the window against the bottom-left
        // corner.
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT; // 显示在底部
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // 宽度全屏
        WindowManager windowManager = ((Activity) context).getWindowManager();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // Giving the root a minimum width equal to the display width is what makes the sheet span
        // the screen; the width is in pixels.
        mRoot.setMinimumWidth(screenWidth);
        // Pushes the edited attributes back to the window so the gravity and offsets take effect.
        this.onWindowAttributesChanged(lp);
        // Keeps the soft keyboard hidden when the dialog opens, and resizes the window if the
        // keyboard does appear.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        // The resulting state is that both the back key and a touch outside the dialog cancel it.
        this.setCanceledOnTouchOutside(true);
        setContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDialogTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setNegBtnText(String content) {
        if (btnCancel != null) {
            btnCancel.setText(content);
        }
    }

    public void setDisplayNegBtn(boolean display) {
        if (btnCancel != null) {
            btnCancel.setVisibility(display ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch cancels before calling back, so a listener never has to close the dialog
        // itself; an unmatched id is ignored.
        if (v.getId() == ResourceUtil.getViewIdByName(getContext(), "btn_share_wechat_friend")) {
            cancel();
            if (onDialogBtnClickListener != null) {
                onDialogBtnClickListener.onShareToWechat();
            }
        } else if (v.getId() == ResourceUtil.getViewIdByName(getContext(), "btn_share_wechat_circle")) {
            cancel();
            if (onDialogBtnClickListener != null) {
                onDialogBtnClickListener.onShareToCircle();
            }
        } else if (v.getId() == ResourceUtil.getViewIdByName(getContext(), "btn_share_qq")) {
            cancel();
            if (onDialogBtnClickListener != null) {
                onDialogBtnClickListener.onShareToQQ();
            }
        } else if (v.getId() == ResourceUtil.getViewIdByName(getContext(), "btn_share_qzone")) {
            cancel();
            if (onDialogBtnClickListener != null) {
                onDialogBtnClickListener.onShareToQZone();
            }
        } else if (v.getId() == ResourceUtil.getViewIdByName(getContext(), "btn_dialog_neg")) {
            // The cancel button also reports back through onNegBtnClick, which lets callers tell a
            // deliberate cancel apart from a touch outside.
            cancel();
            if (onDialogBtnClickListener != null) {
                onDialogBtnClickListener.onNegBtnClick();
            }
        }
    }

    public OnDialogBtnClickListener getOnDialogBtnClickListener() {
        return onDialogBtnClickListener;
    }

    public void setOnDialogBtnClickListener(OnDialogBtnClickListener onDialogBtnClickListener) {
        this.onDialogBtnClickListener = onDialogBtnClickListener;
    }

    /**
     * 设置分享到QQ是否可见
     */
    public void setShareToQQVisible(boolean visible) {
        // init already called setOnClickListener on shareToQQ, so construction would have thrown
        // before this point if the view were missing.
        if (visible) {
            shareToQQ.setVisibility(View.VISIBLE);
        } else {
            shareToQQ.setVisibility(View.GONE);
        }
    }

    /**
     * 设置分享到微信可见性
     */
    public void setShareToWechatVisible(boolean visible) {
        // GONE removes the target from the layout, so the remaining share targets can take its
        // space.
        if (visible) {
            shareToWechat.setVisibility(View.VISIBLE);
        } else {
            shareToWechat.setVisibility(View.GONE);
        }
    }

    /**
     * Its five methods match the five clickable views one-to-one; the title has no callback.
     */
    public interface OnDialogBtnClickListener {
        void onShareToWechat();

        void onShareToCircle();

        void onShareToQQ();

        void onShareToQZone();

        void onNegBtnClick();
    }


}
