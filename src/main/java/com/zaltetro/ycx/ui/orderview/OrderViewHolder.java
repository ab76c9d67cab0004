/*
 * Holds the views of one order card and builds product rows for it. The constructor binds the
 * card's fields. getItemView inflates either the repair row layout or the plain row layout, binds
 * a small row holder to it, and loads the product image with Glide. The image URL is the server
 * base URL followed by the product's image path. The method then fills the text fields through
 * PsOrderUtils and FormatUtils and returns the row without attaching it to any parent.
 */
package com.zaltetro.ycx.ui.orderview;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.util.FormatUtils;
import com.zaltetro.ycx.util.PsOrderUtils;

public class OrderViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.tv_item_type_title) TextView tvTypeTitle;
    @Bind(R.id.tv_item_order_status) TextView tvItemOrderStatus;
    @Bind(R.id.prod_container_view) LinearLayout prodContainerView;
    @Bind(R.id.tv_item_coupon_price) TextView tvItemCouponPrice;
    @Bind(R.id.tv_item_price) TextView tvItemPrice;
    @Bind(R.id.tv_item_total_num) TextView tvItemTotalNum;
    @Bind(R.id.btn_item_refundApply) Button btnItemRefundApply;
    @Bind(R.id.btn_item_refund) Button btnItemRefund;
    @Bind(R.id.btn_item_rate) Button btnItemRate;
    @Bind(R.id.btn_item_pay) Button btnItemPay;
    @Bind(R.id.btn_item_cancel) Button btnItemCancel;

    /**
     * Binds every annotated field to views inside itemView, so the fields are usable as soon as
     * the holder exists.
     */
    OrderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * isRepire picks the row layout. The fragment ties the Glide request to the fragment's
     * lifecycle and, in the plain branch, also gives the context for the base URL lookup.
     */
    public View getItemView(PSProductInfo productInfo, boolean isRepire, LayoutInflater inflater,
            Fragment fragment) {
        View currentConvertView;
        if (isRepire) {
            // With a null root the view is returned detached, and the root's layout params from
            // the XML are not applied until a caller adds it to a parent.
            currentConvertView = inflater.inflate(
                    R.layout.layout_item_order_prod_repair_list_view_item, null, false);
            ViewHolderRepairItem repairItem = new ViewHolderRepairItem(currentConvertView);
            // Both parts go through Util.checkNullStr before being joined. The repair branch reads
            // the base URL with the application context.
            String imgUrl = Util.checkNullStr(
                    EchoUserInfoManager.getInstance().getServerImgBaseUrl(PSApplication.getContext()))
                    + Util.checkNullStr(productInfo.getProductImg());
            // If loading fails, Glide shows the default list icon in place of the image; fallback
            // uses the same icon.
            Glide.with(fragment).load(imgUrl)
                    .error(R.mipmap.home_child_list_item_default_icon)
                    .fallback(R.mipmap.home_child_list_item_default_icon)
                    .into(repairItem.ivItemIcon);
            repairItem.tvItemRepairContent.setText(PsOrderUtils.getRepireContent(productInfo));
            // The repair price comes from getPsOrderPrice, is formatted by getMoneyFormat, and is
            // prefixed with the ¥ sign.
            repairItem.tvItemPrice.setText("¥" + FormatUtils.getMoneyFormat(
                    PsOrderUtils.getPsOrderPrice(productInfo)));
        } else {
            currentConvertView = inflater.inflate(
                    R.layout.layout_item_order_prod_list_view_item, null);
            ViewHolderCommonItem commonItem = new ViewHolderCommonItem(currentConvertView);
            // Unlike the repair branch, this branch passes the fragment's activity to the base URL
            // lookup.
            String commonImgUrl = Util.checkNullStr(
                    EchoUserInfoManager.getInstance().getServerImgBaseUrl(fragment.getActivity()))
                    + Util.checkNullStr(productInfo.getProductImg());
            Glide.with(fragment).load(commonImgUrl)
                    .error(R.mipmap.home_child_list_item_default_icon)
                    .fallback(R.mipmap.home_child_list_item_default_icon)
                    .into(commonItem.ivItemIcon);
            commonItem.tvItemTitle.setText(PsOrderUtils.getProductName(productInfo));
            commonItem.tvItemRemark.setText(productInfo.getProductDesc());
            // Plain rows show the single unit price from getProductSinglePrice, not the order
            // price used for repair rows.
            commonItem.tvItemPrice.setText("¥" + FormatUtils.getMoneyFormat(
                    PsOrderUtils.getProductSinglePrice(productInfo)));
            // The count is shown as the letter X followed by the checked product number.
            commonItem.tvItemTotalNum.setText("X" + Util.checkNullStr(
                    productInfo.getProductNum()));
        }
        return currentConvertView;
    }
    /**
     * Short-lived holder for a plain product row. Each call to getItemView creates one and binds
     * it to the freshly inflated row.
     */
    static class ViewHolderCommonItem {
        @Bind(R.id.iv_item_icon) ImageView ivItemIcon;
        @Bind(R.id.tv_item_title) TextView tvItemTitle;
        @Bind(R.id.tv_item_remark) TextView tvItemRemark;
        @Bind(R.id.tv_item_price) TextView tvItemPrice;
        @Bind(R.id.tv_item_total_num) TextView tvItemTotalNum;

        ViewHolderCommonItem(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Short-lived holder for a repair row; its ids are resolved inside the repair layout only.
     */
    static class ViewHolderRepairItem {
        @Bind(R.id.iv_item_icon) ImageView ivItemIcon;
        @Bind(R.id.tv_item_repair_content) TextView tvItemRepairContent;
        @Bind(R.id.tv_item_price) TextView tvItemPrice;

        ViewHolderRepairItem(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
