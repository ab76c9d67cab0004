/*
 * Binds the six views of a ViewHolderRepairEdit and clears them on unbind. This is the editable
 * repair row, which has no checkbox but does have a delete button and a mark icon.
 * ButterKnife.bind in the holder's constructor locates this binder by its class name.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

/**
 * RepairEdit 数据的ViewBinder.
 */
public class ShoppingCartAdapter4$ViewHolderRepairEdit$$ViewBinder<T extends ShoppingCartAdapter4.ViewHolderRepairEdit> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // A missing id or a mismatched view class makes findRequiredView or castView throw, with
        // the quoted field text in the message.
        target.ivItemIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'"), R.id.iv_item_icon, "field 'ivItemIcon'");
        target.tvItemPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'"), R.id.tv_item_price, "field 'tvItemPrice'");
        target.tvItemRepairContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_repair_content, "field 'tvItemRepairContent'"), R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
        // Bound as ImageView; the adapter attaches the delete-confirmation click listener to it.
        target.btnItemDeleteOrder = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.btn_item_delete_order, "field 'btnItemDeleteOrder'"), R.id.btn_item_delete_order, "field 'btnItemDeleteOrder'");
        target.tvProductFlag = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_product_flag, "field 'tvProductFlag'"), R.id.tv_product_flag, "field 'tvProductFlag'");
        // The ivMark field is read from the iv_edit_mark id, not from an id that matches its name.
        target.ivMark = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_edit_mark, "field 'ivMark'"), R.id.iv_edit_mark, "field 'ivMark'");
    }

    @Override
    public void unbind(T target) {
        target.ivItemIcon = null;
        target.tvItemPrice = null;
        target.tvItemRepairContent = null;
        target.btnItemDeleteOrder = null;
        target.tvProductFlag = null;
        target.ivMark = null;
    }
}
