/*
 * Binds the views of one order card onto an OrderViewHolder. These are the type title, the status
 * text, the product container, the coupon price, the price and the total count, plus five action
 * buttons. unbind sets every one of these fields back to null.
 */
package com.zaltetro.ycx.ui.orderview;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class OrderViewHolder$$ViewBinder<T extends com.zaltetro.ycx.ui.orderview.OrderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup works on the source view passed in, normally the card's root. A missing id makes
   * findRequiredView throw, and a wrong view type makes castView throw; both name the field in the
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_item_type_title, "field 'tvTypeTitle'");
    target.tvTypeTitle = (TextView) finder.castView(view, R.id.tv_item_type_title, "field 'tvTypeTitle'");
    view = finder.findRequiredView(source, R.id.tv_item_order_status, "field 'tvItemOrderStatus'");
    target.tvItemOrderStatus = (TextView) finder.castView(view, R.id.tv_item_order_status, "field 'tvItemOrderStatus'");
    view = finder.findRequiredView(source, R.id.prod_container_view, "field 'prodContainerView'");
    target.prodContainerView = (LinearLayout) finder.castView(view, R.id.prod_container_view, "field 'prodContainerView'");
    view = finder.findRequiredView(source, R.id.tv_item_coupon_price, "field 'tvItemCouponPrice'");
    target.tvItemCouponPrice = (TextView) finder.castView(view, R.id.tv_item_coupon_price, "field 'tvItemCouponPrice'");
    view = finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'");
    target.tvItemPrice = (TextView) finder.castView(view, R.id.tv_item_price, "field 'tvItemPrice'");
    view = finder.findRequiredView(source, R.id.tv_item_total_num, "field 'tvItemTotalNum'");
    target.tvItemTotalNum = (TextView) finder.castView(view, R.id.tv_item_total_num, "field 'tvItemTotalNum'");
    // These lookups fill the five action buttons in the same way. If any of the five ids is
    // missing from the card layout, binding fails.
    view = finder.findRequiredView(source, R.id.btn_item_refundApply, "field 'btnItemRefundApply'");
    target.btnItemRefundApply = (Button) finder.castView(view, R.id.btn_item_refundApply, "field 'btnItemRefundApply'");
    view = finder.findRequiredView(source, R.id.btn_item_refund, "field 'btnItemRefund'");
    target.btnItemRefund = (Button) finder.castView(view, R.id.btn_item_refund, "field 'btnItemRefund'");
    view = finder.findRequiredView(source, R.id.btn_item_rate, "field 'btnItemRate'");
    target.btnItemRate = (Button) finder.castView(view, R.id.btn_item_rate, "field 'btnItemRate'");
    view = finder.findRequiredView(source, R.id.btn_item_pay, "field 'btnItemPay'");
    target.btnItemPay = (Button) finder.castView(view, R.id.btn_item_pay, "field 'btnItemPay'");
    view = finder.findRequiredView(source, R.id.btn_item_cancel, "field 'btnItemCancel'");
    target.btnItemCancel = (Button) finder.castView(view, R.id.btn_item_cancel, "field 'btnItemCancel'");
  }

  /**
   * Clears the same eleven fields that bind sets, so the holder no longer keeps its views.
   */
  @Override public void unbind(T target) {
    target.tvTypeTitle = null;
    target.tvItemOrderStatus = null;
    target.prodContainerView = null;
    target.tvItemCouponPrice = null;
    target.tvItemPrice = null;
    target.tvItemTotalNum = null;
    target.btnItemRefundApply = null;
    target.btnItemRefund = null;
    target.btnItemRate = null;
    target.btnItemPay = null;
    target.btnItemCancel = null;
  }
}
