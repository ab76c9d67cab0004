/*
 * Copies the views of one standard, non-editing cart row into the matching fields of a
 * ViewHolderCommon, and clears those fields again in unbind. ButterKnife.bind in the holder's
 * constructor finds this binder by its class name, so the class name and package must stay in step
 * with the holder. Every field is read from the row view passed in as source.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

/**
 * Common 数据的ViewBinder.
 */
public class ShoppingCartAdapter4$ViewHolderCommon$$ViewBinder<T extends ShoppingCartAdapter4.ViewHolderCommon> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error naming the quoted field if the layout lacks the id.
        // castView fails the same way when the view's class does not match the field type. The
        // quoted text appears only in those messages.
        target.cbItemSelect = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_item_select, "field 'cbItemSelect'"), R.id.cb_item_select, "field 'cbItemSelect'");
        target.ivItemIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'"), R.id.iv_item_icon, "field 'ivItemIcon'");
        target.tvItemTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_title, "field 'tvItemTitle'"), R.id.tv_item_title, "field 'tvItemTitle'");
        target.tvItemRemark = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_remark, "field 'tvItemRemark'"), R.id.tv_item_remark, "field 'tvItemRemark'");
        target.tvItemPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'"), R.id.tv_item_price, "field 'tvItemPrice'");
        target.tvItemTotalNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_total_num, "field 'tvItemTotalNum'"), R.id.tv_item_total_num, "field 'tvItemTotalNum'");
        target.tvProductFlag = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_product_flag, "field 'tvProductFlag'"), R.id.tv_product_flag, "field 'tvProductFlag'");
    }

    @Override
    public void unbind(T target) {
        target.cbItemSelect = null;
        target.ivItemIcon = null;
        target.tvItemTitle = null;
        target.tvItemRemark = null;
        target.tvItemPrice = null;
        target.tvItemTotalNum = null;
        target.tvProductFlag = null;
    }
}
