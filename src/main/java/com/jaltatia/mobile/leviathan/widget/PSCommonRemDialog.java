/*
 * Shows a two-button confirmation dialog whose theme, layout and view ids are all looked up by
 * resource name through ResourceUtil instead of R constants. The constructor inflates the layout
 * and wires both buttons to the dialog itself, so the setters can change the title, message,
 * button labels and button visibility at any time after construction. A click on either button
 * cancels the dialog first and then, only if a listener has been set, reports which button was
 * pressed.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.utils.ResourceUtil;

public class PSCommonRemDialog extends Dialog implements View.OnClickListener {

    private View mRoot;
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnOK;
    private Button btnCancel;
    private OnDialogBtnClickListener onDialogBtnClickListener;

    public PSCommonRemDialog(Context context) {
        // The theme is found by the resource name "dialog" at run time rather than through a
        // compile-time R constant.
        super(context, ResourceUtil.getStyleIdByName(context, "dialog"));
        init(context);
    }

    private void init(Context context) {
        // Inflated with a null parent, so the root's size comes from the layout params passed to
        // setContentView below.
        mRoot = View.inflate(context, ResourceUtil.getLayoutIdByName(getContext(), "ps_common_rem_dialog_view"), null);
        tvTitle = (TextView) mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "tv_dialog_title"));
        tvContent = (TextView) mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "tv_dialog_content"));
        btnOK = (Button) mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "btn_dialog_pos"));
        btnOK.setOnClickListener(this);
        btnCancel = (Button) mRoot.findViewById(ResourceUtil.getViewIdByName(getContext(), "btn_dialog_neg"));
        btnCancel.setOnClickListener(this);
        // MATCH_PARENT width with WRAP_CONTENT height lets the dialog fill its window's width
        // while its height follows the text.
        setContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDialogTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Despite the parameter name, this sets the body text in tv_dialog_content, not the title.
     */
    public void setDialogContent(String title) {
        if (tvContent != null) {
            tvContent.setText(title);
        }
    }

    public void setPosBtnText(String content) {
        if (btnOK != null) {
            btnOK.setText(content);
        }
    }

    public void setNegBtnText(String content) {
        if (btnCancel != null) {
            btnCancel.setText(content);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout.
     */
    public void setDisplayPosBtn(boolean display) {
        if (btnOK != null) {
            btnOK.setVisibility(display ? View.VISIBLE : View.GONE);
        }
    }

    public void setDisplayNegBtn(boolean display) {
        if (btnCancel != null) {
            btnCancel.setVisibility(display ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against name lookups made on every click; a view matching neither id is
        // ignored and the dialog stays open.
        if (v.getId() == ResourceUtil.getViewIdByName(getContext(), "btn_dialog_pos")) {
            // The dialog is cancelled whether or not a listener is set, so a null listener still
            // lets both buttons close it.
            cancel();
            if (onDialogBtnClickListener != null) {
                onDialogBtnClickListener.onPosBtnClick();
            }
        } else if (v.getId() == ResourceUtil.getViewIdByName(getContext(), "btn_dialog_neg")) {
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
     * Receives exactly one call per button press, after the dialog has been told to cancel.
     */
    public interface OnDialogBtnClickListener {
        void onPosBtnClick();

        void onNegBtnClick();
    }
}
