/*
 * Looks up the four button views of a FundsNotEnoughDialog by resource id and stores them in its
 * fields, then clears those fields again on unbind.
 */
package com.zaltetro.ycx.ui.pay;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class FundsNotEnoughDialog$$ViewBinder<T extends FundsNotEnoughDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, using the quoted field name in its
   * message, and castView then converts each found view to the field's TextView type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_charge, "field 'btnCharge'");
    target.btnCharge = finder.castView(view, R.id.btn_charge, "field 'btnCharge'");
    view = finder.findRequiredView(source, R.id.btn_alipay, "field 'btnAlipay'");
    target.btnAlipay = finder.castView(view, R.id.btn_alipay, "field 'btnAlipay'");
    view = finder.findRequiredView(source, R.id.btn_weixin_pay, "field 'btnWeixinPay'");
    target.btnWeixinPay = finder.castView(view, R.id.btn_weixin_pay, "field 'btnWeixinPay'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
  }

  /**
   * Nulls every bound field so the dialog stops holding references to its views.
   */
  @Override public void unbind(T target) {
    target.btnCharge = null;
    target.btnAlipay = null;
    target.btnWeixinPay = null;
    target.btnCancel = null;
  }
}
