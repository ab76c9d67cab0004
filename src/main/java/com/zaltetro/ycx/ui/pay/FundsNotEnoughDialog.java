/*
 * Shows a full-width dialog anchored at the bottom of the screen with charge, Alipay, Weixin pay
 * and cancel buttons, and reports the tapped choice to one registered listener as a TYPE_
 * constant. The constructor sizes the window, sets the layout and only then wires the shared click
 * handler to each button. Cancel closes the dialog and still notifies the listener, with the value
 * -1.
 */
package com.zaltetro.ycx.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.util.EUtils;

public class FundsNotEnoughDialog extends Dialog {

    /**
     * Stays null until setOnListener is called, and while null the clicks only act inside the
     * dialog.
     */
    private OnFundNotEnoughListener listener;
    @Bind(R.id.btn_charge)
    TextView btnCharge;
    @Bind(R.id.btn_alipay)
    TextView btnAlipay;
    @Bind(R.id.btn_weixin_pay)
    TextView btnWeixinPay;
    @Bind(R.id.btn_cancel)
    TextView btnCancel;

    /**
     * 点击充值
     */
    public static final int TYPE_CHARGE = 1;
    /**
     * 支付宝中支付
     */
    public static final int TYPE_ALI_PAY = 2;
    /**
     * 微信中支付
     */
    public static final int TYPE_WEIXIN_PAY = 3;

    public FundsNotEnoughDialog(Context context) {
        super(context, R.style.funds_not_enough_dialog);

        Window w = getWindow();
        w.getDecorView().setPadding(0,0,0,0);
        Point point = new Point();
        // Reads the display size so the dialog can be made exactly as wide as the screen.
        w.getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;

        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With BOTTOM gravity, y is an offset from the bottom edge, so the dialog sits 10dp above
        // it.
        lp.y = EUtils.dip2px(getContext(), 10);
        lp.width = width;
        w.setAttributes(lp);

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Comes after the false call, so the final state lets a touch outside the window cancel
        // the dialog.
        setCanceledOnTouchOutside(true);
        // Must run before init, because findViewById only finds views once this layout is the
        // content.
        setContentView(R.layout.dialog_funds_not_enough);
        init();
    }

    private void init() {
        findViewById(R.id.btn_cancel).setOnClickListener(mListener);
        findViewById(R.id.btn_charge).setOnClickListener(mListener);
        findViewById(R.id.btn_alipay).setOnClickListener(mListener);
        findViewById(R.id.btn_weixin_pay).setOnClickListener(mListener);
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Stays -1 for the cancel button and for any id not matched below.
            int tag = -1;
            switch (id) {
                case R.id.btn_charge:
                    tag = TYPE_CHARGE;
                    break;
                case R.id.btn_alipay:
                    tag = TYPE_ALI_PAY;
                    break;
                case R.id.btn_weixin_pay:
                    tag = TYPE_WEIXIN_PAY;
                    break;
                case R.id.btn_cancel:
                    // cancel() does not return from onClick, so the listener below is still
                    // called, with tag -1.
                    cancel();
                    break;
            }
            if (listener != null) {
                listener.onSelect(tag);
            }
        }
    };

    /**
     * Replaces any earlier listener, and passing null turns notifications off.
     */
    public void setOnListener(OnFundNotEnoughListener listener) {
        this.listener = listener;
    }

    public interface OnFundNotEnoughListener {
        void onSelect(int type);
    }
}
