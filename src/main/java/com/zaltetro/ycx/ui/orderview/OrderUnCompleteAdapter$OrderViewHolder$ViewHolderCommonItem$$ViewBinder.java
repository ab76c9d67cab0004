/*
 * Binds the five views of a non-repair product line into ViewHolderCommonItem, and nulls them in
 * unbind. The holder's constructor triggers bind with the product view. getItemView then fills the
 * fields with the image, name, description, price and quantity.
 */
package com.zaltetro.ycx.ui.orderview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

/**
 * T ranges over ViewHolderCommonItem, a plain object stored in the product view's tag rather than
 * a RecyclerView holder.
 */
public class OrderUnCompleteAdapter$OrderViewHolder$ViewHolderCommonItem$$ViewBinder<T extends OrderUnCompleteAdapter.OrderViewHolder.ViewHolderCommonItem> implements ButterKnife.ViewBinder<T> {
    public OrderUnCompleteAdapter$OrderViewHolder$ViewHolderCommonItem$$ViewBinder() {
    }

    /**
     * Searches only inside the product view passed as source, so ids it shares with the order row,
     * such as tv_item_price, resolve to this line's own widgets.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.ivItemIcon = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'"), R.id.iv_item_icon, "field 'ivItemIcon'");
        target.tvItemTitle = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_item_title, "field 'tvItemTitle'"), R.id.tv_item_title, "field 'tvItemTitle'");
        target.tvItemRemark = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_item_remark, "field 'tvItemRemark'"), R.id.tv_item_remark, "field 'tvItemRemark'");
        target.tvItemPrice = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'"), R.id.tv_item_price, "field 'tvItemPrice'");
        target.tvItemTotalNum = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_item_total_num, "field 'tvItemTotalNum'"), R.id.tv_item_total_num, "field 'tvItemTotalNum'");
    }

    /**
     * Nulls all five fields in the order bind set them.
     */
    @Override
    public void unbind(T target) {
        target.ivItemIcon = null;
        target.tvItemTitle = null;
        target.tvItemRemark = null;
        target.tvItemPrice = null;
        target.tvItemTotalNum = null;
    }
}
