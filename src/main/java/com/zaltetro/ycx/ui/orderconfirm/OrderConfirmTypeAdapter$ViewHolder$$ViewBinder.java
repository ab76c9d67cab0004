/*
 * Binds each widget field of the order-confirm row holder to its view in an inflated row layout,
 * and clears those fields again on unbind. bind looks up every id in the source view and casts it
 * to the field's type before storing it, so the holder must be bound before any field is read.
 * unbind resets the same sixteen fields to null. The ids and types here must match both the
 * holder's annotated fields and the row layout.
 */
package com.zaltetro.ycx.ui.orderconfirm;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MyListView;

public class OrderConfirmTypeAdapter$ViewHolder$$ViewBinder<T extends OrderConfirmTypeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view handed over by ButterKnife.bind in the holder's constructor;
   * findRequiredView raises an error instead of returning null when the layout lacks an id, and
   * the quoted field description names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view local is reused for each lookup; finding and then casting in two steps lets
    // a wrong widget type in the layout be reported under the same field name.
    view = (View) finder.findRequiredView(source, R.id.tv_item_type_title, "field 'tvItemTypeTitle'");
    target.tvItemTypeTitle = (TextView) finder.castView(view, R.id.tv_item_type_title, "field 'tvItemTypeTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_item_order_status, "field 'tvItemOrderStatus'");
    target.tvItemOrderStatus = (TextView) finder.castView(view, R.id.tv_item_order_status, "field 'tvItemOrderStatus'");
    view = (View) finder.findRequiredView(source, R.id.prod_type_view, "field 'prodTypeView'");
    target.prodTypeView = (RelativeLayout) finder.castView(view, R.id.prod_type_view, "field 'prodTypeView'");
    // This id maps to the app's own MyListView, so the layout must declare that class at this id
    // for the cast to succeed.
    view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (MyListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.tv_item_coupon_prefix, "field 'tvItemCouponPrefix'");
    target.tvItemCouponPrefix = (TextView) finder.castView(view, R.id.tv_item_coupon_prefix, "field 'tvItemCouponPrefix'");
    view = (View) finder.findRequiredView(source, R.id.tv_item_coupon_count, "field 'tvItemCouponCount'");
    target.tvItemCouponCount = (TextView) finder.castView(view, R.id.tv_item_coupon_count, "field 'tvItemCouponCount'");
    view = (View) finder.findRequiredView(source, R.id.tv_item_coupon_content, "field 'tvItemCouponContent'");
    target.tvItemCouponContent = (TextView) finder.castView(view, R.id.tv_item_coupon_content, "field 'tvItemCouponContent'");
    view = (View) finder.findRequiredView(source, R.id.iv_arrow_icon, "field 'ivArrowIcon'");
    target.ivArrowIcon = (ImageView) finder.castView(view, R.id.iv_arrow_icon, "field 'ivArrowIcon'");
    view = (View) finder.findRequiredView(source, R.id.coupon_item_view, "field 'couponItemView'");
    target.couponItemView = (RelativeLayout) finder.castView(view, R.id.coupon_item_view, "field 'couponItemView'");
    view = (View) finder.findRequiredView(source, R.id.tv_item_remark_prefix, "field 'tvItemRemarkPrefix'");
    target.tvItemRemarkPrefix = (TextView) finder.castView(view, R.id.tv_item_remark_prefix, "field 'tvItemRemarkPrefix'");
    view = (View) finder.findRequiredView(source, R.id.et_item_remark, "field 'etItemRemark'");
    target.etItemRemark = (EditText) finder.castView(view, R.id.et_item_remark, "field 'etItemRemark'");
    view = (View) finder.findRequiredView(source, R.id.remark_item_view, "field 'remarkItemView'");
    target.remarkItemView = (RelativeLayout) finder.castView(view, R.id.remark_item_view, "field 'remarkItemView'");
    view = (View) finder.findRequiredView(source, R.id.tv_item_coupon_price, "field 'tvItemCouponPrice'");
    target.tvItemCouponPrice = (TextView) finder.castView(view, R.id.tv_item_coupon_price, "field 'tvItemCouponPrice'");
    view = (View) finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'");
    target.tvItemPrice = (TextView) finder.castView(view, R.id.tv_item_price, "field 'tvItemPrice'");
    view = (View) finder.findRequiredView(source, R.id.tv_item_price_prefix, "field 'tvItemPricePrefix'");
    target.tvItemPricePrefix = (TextView) finder.castView(view, R.id.tv_item_price_prefix, "field 'tvItemPricePrefix'");
    view = (View) finder.findRequiredView(source, R.id.tv_item_total_num, "field 'tvItemTotalNum'");
    target.tvItemTotalNum = (TextView) finder.castView(view, R.id.tv_item_total_num, "field 'tvItemTotalNum'");
  }

  /**
   * Dropping the references releases the row's views from the holder; the adapter reads these
   * fields without null checks, so a holder must not be used after this.
   */
  @Override public void unbind(T target) {
    target.tvItemTypeTitle = null;
    target.tvItemOrderStatus = null;
    target.prodTypeView = null;
    target.listView = null;
    target.tvItemCouponPrefix = null;
    target.tvItemCouponCount = null;
    target.tvItemCouponContent = null;
    target.ivArrowIcon = null;
    target.couponItemView = null;
    target.tvItemRemarkPrefix = null;
    target.etItemRemark = null;
    target.remarkItemView = null;
    target.tvItemCouponPrice = null;
    target.tvItemPrice = null;
    target.tvItemPricePrefix = null;
    target.tvItemTotalNum = null;
  }
}
