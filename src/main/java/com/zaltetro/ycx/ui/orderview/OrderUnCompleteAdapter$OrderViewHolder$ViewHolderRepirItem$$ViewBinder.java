/*
 * Binds the icon, price and repair-content views of a repair product line into
 * ViewHolderRepirItem, and nulls them in unbind. getItemView uses these fields to show the product
 * image, the product amount and the formatted attribute list.
 */
package com.zaltetro.ycx.ui.orderview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class OrderUnCompleteAdapter$OrderViewHolder$ViewHolderRepirItem$$ViewBinder<T extends OrderUnCompleteAdapter.OrderViewHolder.ViewHolderRepirItem> implements ButterKnife.ViewBinder<T> {

    /**
     * A missing id, or a view of the wrong type, makes the Finder throw with the quoted field
     * name.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.ivItemIcon = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'"), R.id.iv_item_icon, "field 'ivItemIcon'");
        target.tvItemPrice = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'"), R.id.tv_item_price, "field 'tvItemPrice'");
        target.tvItemRepairContent = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_item_repair_content, "field 'tvItemRepairContent'"), R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
    }

    @Override
    public void unbind(T target) {
        target.ivItemIcon = null;
        target.tvItemPrice = null;
        target.tvItemRepairContent = null;
    }
}
