/*
 * Binds the five views of a ViewHolderRepair to its fields and clears them in unbind; this is the
 * non-editing repair row with a selection checkbox. ButterKnife.bind in the holder's constructor
 * locates this binder by its class name.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

/**
 * Repair 数据的ViewBinder.
 */
public class ShoppingCartAdapter4$ViewHolderRepair$$ViewBinder<T extends ShoppingCartAdapter4.ViewHolderRepair> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Every id here is required. A layout without it, or one whose view has another class,
        // makes binding fail with an error that quotes the field text.
        target.cbItemSelect = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_item_select, "field 'cbItemSelect'"), R.id.cb_item_select, "field 'cbItemSelect'");
        target.ivItemIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'"), R.id.iv_item_icon, "field 'ivItemIcon'");
        target.tvItemPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'"), R.id.tv_item_price, "field 'tvItemPrice'");
        target.tvItemRepairContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_repair_content, "field 'tvItemRepairContent'"), R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
        target.tvProductFlag = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_product_flag, "field 'tvProductFlag'"), R.id.tv_product_flag, "field 'tvProductFlag'");
    }

    /**
     * Sets back to null exactly the fields that bind assigns.
     */
    @Override
    public void unbind(T target) {
        target.cbItemSelect = null;
        target.ivItemIcon = null;
        target.tvItemPrice = null;
        target.tvItemRepairContent = null;
        target.tvProductFlag = null;
    }
}
