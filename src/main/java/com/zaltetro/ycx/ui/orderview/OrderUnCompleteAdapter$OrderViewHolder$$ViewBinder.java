/*
 * Copies the fourteen view fields of the order-row holder out of its inflated layout, and clears
 * them again. bind runs when the holder's constructor calls ButterKnife.bind with the row view.
 * unbind drops the references. Both methods walk the same fourteen fields in the same order, so a
 * field added to the holder needs a line in each.
 */
package com.zaltetro.ycx.ui.orderview;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

/**
 * The bound on T lets this binder serve OrderViewHolder or any subclass of it, assigning its
 * package-private fields directly.
 */
public class OrderUnCompleteAdapter$OrderViewHolder$$ViewBinder<T extends OrderUnCompleteAdapter.OrderViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each line finds a view by id under source, casts it to the field's widget type and assigns
     * it. findRequiredView and castView put the quoted field name into the exception they throw
     * when an id is missing or has the wrong type, so one bad id stops the binding and leaves the
     * later fields unset.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.tvTypeTitle = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_item_type_title, "field 'tvTypeTitle'"), R.id.tv_item_type_title, "field 'tvTypeTitle'");
        target.tvItemOrderStatus = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_item_order_status, "field 'tvItemOrderStatus'"), R.id.tv_item_order_status, "field 'tvItemOrderStatus'");
        target.prodTypeView = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.prod_type_view, "field 'prodTypeView'"), R.id.prod_type_view, "field 'prodTypeView'");
        target.prodContainerView = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.prod_container_view, "field 'prodContainerView'"), R.id.prod_container_view, "field 'prodContainerView'");
        target.tvItemCouponPrice = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_item_coupon_price, "field 'tvItemCouponPrice'"), R.id.tv_item_coupon_price, "field 'tvItemCouponPrice'");
        // Lookup runs in the holder's constructor, before any product line is added to
        // prodContainerView. So tv_item_price and tv_item_total_num resolve to the row's own
        // widgets, even though the product layouts reuse those ids.
        target.tvItemPrice = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'"), R.id.tv_item_price, "field 'tvItemPrice'");
        target.tvItemPricePrefix = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_item_price_prefix, "field 'tvItemPricePrefix'"), R.id.tv_item_price_prefix, "field 'tvItemPricePrefix'");
        target.tvItemTotalNum = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_item_total_num, "field 'tvItemTotalNum'"), R.id.tv_item_total_num, "field 'tvItemTotalNum'");
        target.btnItemRefundApply = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_item_refundApply, "field 'btnItemRefundApply'"), R.id.btn_item_refundApply, "field 'btnItemRefundApply'");
        target.btnItemRefund = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_item_refund, "field 'btnItemRefund'"), R.id.btn_item_refund, "field 'btnItemRefund'");
        target.btnItemRate = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_item_rate, "field 'btnItemRate'"), R.id.btn_item_rate, "field 'btnItemRate'");
        target.btnItemPay = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_item_pay, "field 'btnItemPay'"), R.id.btn_item_pay, "field 'btnItemPay'");
        target.btnItemCancel = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_item_cancel, "field 'btnItemCancel'"), R.id.btn_item_cancel, "field 'btnItemCancel'");
        target.rateItemView = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.rate_item_view, "field 'rateItemView'"), R.id.rate_item_view, "field 'rateItemView'");
    }

    /**
     * Sets every field back to null, so the holder stops referencing the row's views; reading a
     * field after this gives null.
     */
    @Override
    public void unbind(T target) {
        target.tvTypeTitle = null;
        target.tvItemOrderStatus = null;
        target.prodTypeView = null;
        target.prodContainerView = null;
        target.tvItemCouponPrice = null;
        target.tvItemPrice = null;
        target.tvItemPricePrefix = null;
        target.tvItemTotalNum = null;
        target.btnItemRefundApply = null;
        target.btnItemRefund = null;
        target.btnItemRate = null;
        target.btnItemPay = null;
        target.btnItemCancel = null;
        target.rateItemView = null;
    }
}
