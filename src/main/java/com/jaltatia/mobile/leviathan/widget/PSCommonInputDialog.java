/*
 * Shows a dialog with a title, an editable text field and two buttons, whose style, layout and
 * view ids are resolved by name through ResourceUtil. Both buttons are routed to this dialog's
 * onClick. The positive button does not close the dialog; it passes the dialog, the field and its
 * current text to the listener, which decides whether to dismiss. The negative button cancels
 * first and then passes the field to the listener.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.utils.ResourceUtil;

/**
 * 重命名dialog
 */
public class PSCommonInputDialog extends Dialog implements View.OnClickListener {
    private View mRoot;
    private TextView tvTitle;
    private EditText etContent;
    private Button btnOK;
    private Button btnCancel;
    private OnDialogBtnClickListener onDialogBtnClickListener;

    public PSCommonInputDialog(Context context) {
        super(context, ResourceUtil.getStyleIdByName(context , "dialog"));
        init(context);
    }

    private void init(Context context){
        // The layout is inflated without a parent; setContentView below gives it full width and
        // wrap-content height.
        mRoot = View.inflate(context , ResourceUtil.getLayoutIdByName(getContext(), "ps_common_input_dialog_view"), null);
        tvTitle = (TextView)mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "tv_dialog_title"));
        etContent = (EditText)mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "et_dialog_content"));
        btnOK = (Button)mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "btn_dialog_pos"));
        btnOK.setOnClickListener(this);
        btnCancel = (Button)mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "btn_dialog_neg"));
        btnCancel.setOnClickListener(this);
        setContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDialogTitle(String title){
        if(tvTitle != null){
            tvTitle.setText(title);
        }
    }

    public void setDialogContent(String content){
        if(etContent != null){
            // Fills the edit field with its starting text.
            etContent.setText(content);
        }
    }

    public void setPosBtnText(String text){
        if(btnOK != null){
            btnOK.setText(text);
        }
    }

    public void setNegBtnText(String text){
        if(btnCancel != null){
            btnCancel.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are resolved by name on each click, and a view matching neither name is ignored.
        if(v.getId() == ResourceUtil.getViewIdByName(getContext(), "btn_dialog_pos")){
            if(onDialogBtnClickListener != null){
                // The dialog itself is passed so that the listener can dismiss it, or keep it open
                // when the input is rejected.
                onDialogBtnClickListener.onPosBtnClick(PSCommonInputDialog.this, etContent, etContent.getText().toString());
            }
        }else if(v.getId() == ResourceUtil.getViewIdByName(getContext(), "btn_dialog_neg")){
            // Cancelling comes before the callback, so onNegBtnClick runs with the dialog already
            // closed.
            this.cancel();
            if(onDialogBtnClickListener != null){
                onDialogBtnClickListener.onNegBtnClick(etContent);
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
     * onPosBtnClick receives the text as it stood at the moment of the tap, read by toString.
     */
    public interface OnDialogBtnClickListener{
        public void onPosBtnClick(Dialog dialog , EditText etContent , String content);
        public void onNegBtnClick(EditText etContent);
    }
}
