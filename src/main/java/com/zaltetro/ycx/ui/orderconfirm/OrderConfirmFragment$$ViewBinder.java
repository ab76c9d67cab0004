/*
 * Binds the order confirm fragment's views to its fields and connects four of them to its click
 * handler. bind looks up each id under source through the ButterKnife finder, casts the view to
 * the field's type and stores it on the target. For the four clickable views it also adds a
 * debouncing listener that forwards to target.onClick. unbind nulls every field that bind filled,
 * so bind must run before the fields are read, and unbind once the views are gone.
 */
package com.zaltetro.ycx.ui.orderconfirm;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zaltetro.ycx.R;

public class OrderConfirmFragment$$ViewBinder<T extends OrderConfirmFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required one: the description string names the field (and the method, where
   * one is attached) so the finder's error can say which binding lacks its view; castView likewise
   * reports the field when the view's type does not match.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call below lands on the
    // view found just before it, not on a later one.
    View view;
    view = finder.findRequiredView(source, R.id.order_line, "field 'orderLine'");
    target.orderLine = finder.castView(view, R.id.order_line, "field 'orderLine'");
    view = finder.findRequiredView(source, R.id.tv_address_empty_rem, "field 'tvAddressEmptyRem'");
    target.tvAddressEmptyRem = finder.castView(view, R.id.tv_address_empty_rem, "field 'tvAddressEmptyRem'");
    view = finder.findRequiredView(source, R.id.tv_address_username, "field 'tvAddressUsername'");
    target.tvAddressUsername = finder.castView(view, R.id.tv_address_username, "field 'tvAddressUsername'");
    view = finder.findRequiredView(source, R.id.tv_address_phone, "field 'tvAddressPhone'");
    target.tvAddressPhone = finder.castView(view, R.id.tv_address_phone, "field 'tvAddressPhone'");
    view = finder.findRequiredView(source, R.id.address_top_view, "field 'addressTopView'");
    target.addressTopView = finder.castView(view, R.id.address_top_view, "field 'addressTopView'");
    view = finder.findRequiredView(source, R.id.tv_address_info, "field 'tvAddressInfo'");
    target.tvAddressInfo = finder.castView(view, R.id.tv_address_info, "field 'tvAddressInfo'");
    view = finder.findRequiredView(source, R.id.iv_arrow_icon, "field 'ivArrowIcon'");
    target.ivArrowIcon = finder.castView(view, R.id.iv_arrow_icon, "field 'ivArrowIcon'");
    // The description names both the field and onClick because this view gets a listener as well
    // as a field assignment.
    view = finder.findRequiredView(source, R.id.address_info_view, "field 'addressInfoView' and method 'onClick'");
    target.addressInfoView = finder.castView(view, R.id.address_info_view, "field 'addressInfoView'");
    // The debouncing listener ignores clicks that arrive while an earlier debounced click is still
    // being handled, so a quick double tap does not run onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // All four listeners call the same target.onClick with the clicked view, and the
          // fragment picks the action by comparing the view's id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_freight_des, "field 'tvFreightDes'");
    target.tvFreightDes = finder.castView(view, R.id.tv_freight_des, "field 'tvFreightDes'");
    view = finder.findRequiredView(source, R.id.iv_freight, "field 'ivFreight'");
    target.ivFreight = finder.castView(view, R.id.iv_freight, "field 'ivFreight'");
    view = finder.findRequiredView(source, R.id.tv_poster_no_tip, "field 'tvPosterNoTip'");
    target.tvPosterNoTip = finder.castView(view, R.id.tv_poster_no_tip, "field 'tvPosterNoTip'");
    // The postage tip row is clickable so the fragment can either reload freight or open the
    // freight table.
    view = finder.findRequiredView(source, R.id.rl_postage_tip, "field 'rlPostageTip' and method 'onClick'");
    target.rlPostageTip = finder.castView(view, R.id.rl_postage_tip, "field 'rlPostageTip'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.date_arrow_icon, "field 'dateArrowIcon'");
    target.dateArrowIcon = finder.castView(view, R.id.date_arrow_icon, "field 'dateArrowIcon'");
    view = finder.findRequiredView(source, R.id.tv_order_date, "field 'tvOrderDate'");
    target.tvOrderDate = finder.castView(view, R.id.tv_order_date, "field 'tvOrderDate'");
    // The date and time row opens the delivery time picker through the shared onClick.
    view = finder.findRequiredView(source, R.id.order_invite_view, "field 'orderInviteView' and method 'onClick'");
    target.orderInviteView = finder.castView(view, R.id.order_invite_view, "field 'orderInviteView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The order button starts the checkout checks in the fragment through the shared onClick.
    view = finder.findRequiredView(source, R.id.btn_order_take, "field 'btnOrderTake' and method 'onClick'");
    target.btnOrderTake = finder.castView(view, R.id.btn_order_take, "field 'btnOrderTake'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_freight, "field 'tvFreight'");
    target.tvFreight = finder.castView(view, R.id.tv_freight, "field 'tvFreight'");
    view = finder.findRequiredView(source, R.id.tv_total_amount, "field 'tvTotalAmount'");
    target.tvTotalAmount = finder.castView(view, R.id.tv_total_amount, "field 'tvTotalAmount'");
    view = finder.findRequiredView(source, R.id.tv_total_num, "field 'tvTotalNum'");
    target.tvTotalNum = finder.castView(view, R.id.tv_total_num, "field 'tvTotalNum'");
    view = finder.findRequiredView(source, R.id.order_take_view, "field 'orderTakeView'");
    target.orderTakeView = finder.castView(view, R.id.order_take_view, "field 'orderTakeView'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
    view = finder.findRequiredView(source, R.id.pb_coupon, "field 'pbCoupon'");
    target.pbCoupon = finder.castView(view, R.id.pb_coupon, "field 'pbCoupon'");
    view = finder.findRequiredView(source, R.id.tv_coupon_text_1, "field 'tvCouponText1'");
    target.tvCouponText1 = finder.castView(view, R.id.tv_coupon_text_1, "field 'tvCouponText1'");
    view = finder.findRequiredView(source, R.id.order_title_bar, "field 'orderTitleBar'");
    target.orderTitleBar = finder.castView(view, R.id.order_title_bar, "field 'orderTitleBar'");
    view = finder.findRequiredView(source, R.id.rl_coupon, "field 'rlCoupon'");
    target.rlCoupon = finder.castView(view, R.id.rl_coupon, "field 'rlCoupon'");
  }

  /**
   * Clears exactly the fields that bind set, so the target no longer points at a discarded layout;
   * the click listeners stay on the views themselves and go away with them.
   */
  @Override public void unbind(T target) {
    target.orderLine = null;
    target.tvAddressEmptyRem = null;
    target.tvAddressUsername = null;
    target.tvAddressPhone = null;
    target.addressTopView = null;
    target.tvAddressInfo = null;
    target.ivArrowIcon = null;
    target.addressInfoView = null;
    target.tvFreightDes = null;
    target.ivFreight = null;
    target.tvPosterNoTip = null;
    target.rlPostageTip = null;
    target.listView = null;
    target.dateArrowIcon = null;
    target.tvOrderDate = null;
    target.orderInviteView = null;
    target.btnOrderTake = null;
    target.tvFreight = null;
    target.tvTotalAmount = null;
    target.tvTotalNum = null;
    target.orderTakeView = null;
    target.scrollView = null;
    target.tvTitleName = null;
    target.pbCoupon = null;
    target.tvCouponText1 = null;
    target.orderTitleBar = null;
    target.rlCoupon = null;
  }
}
