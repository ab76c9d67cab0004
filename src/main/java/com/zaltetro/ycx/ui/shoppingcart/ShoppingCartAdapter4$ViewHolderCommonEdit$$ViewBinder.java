/*
 * Fills the ten view fields of a ViewHolderCommonEdit from the row's inflated view and nulls them
 * on unbind; this is the editable cart row with a quantity stepper, a delete button and a mark
 * icon. ButterKnife.bind in the holder's constructor finds this binder by its class name. The
 * holder's numWatcher field is not a view, so neither bind nor unbind touches it.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

/**
 * CommonEdit 数据的ViewBinder.
 */
public class ShoppingCartAdapter4$ViewHolderCommonEdit$$ViewBinder<T extends ShoppingCartAdapter4.ViewHolderCommonEdit> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.ivItemIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'"), R.id.iv_item_icon, "field 'ivItemIcon'");
        target.tvItemTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_title, "field 'tvItemTitle'"), R.id.tv_item_title, "field 'tvItemTitle'");
        target.tvItemRemark = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_remark, "field 'tvItemRemark'"), R.id.tv_item_remark, "field 'tvItemRemark'");
        // The minus and plus controls are bound as ImageView, so the views with these ids must be
        // ImageViews or subclasses; otherwise castView fails.
        target.btnItemMinus = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.btn_item_minus, "field 'btnItemMinus'"), R.id.btn_item_minus, "field 'btnItemMinus'");
        target.etItemNum = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_item_num, "field 'etItemNum'"), R.id.et_item_num, "field 'etItemNum'");
        target.btnItemAdd = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.btn_item_add, "field 'btnItemAdd'"), R.id.btn_item_add, "field 'btnItemAdd'");
        target.amountItemView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.amount_item_view, "field 'amountItemView'"), R.id.amount_item_view, "field 'amountItemView'");
        target.btnItemDeleteOrder = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.btn_item_delete_order, "field 'btnItemDeleteOrder'"), R.id.btn_item_delete_order, "field 'btnItemDeleteOrder'");
        target.tvProductFlag = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_product_flag, "field 'tvProductFlag'"), R.id.tv_product_flag, "field 'tvProductFlag'");
        // The field name and the id differ: ivMark is looked up under iv_edit_mark. Renaming the
        // id in the layout therefore means changing both this line and the holder's @Bind
        // annotation.
        target.ivMark = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_edit_mark, "field 'ivMark'"), R.id.iv_edit_mark, "field 'ivMark'");
    }

    /**
     * Nulling the references lets the row views be collected while the holder object itself is
     * still referenced.
     */
    @Override
    public void unbind(T target) {
        target.ivItemIcon = null;
        target.tvItemTitle = null;
        target.tvItemRemark = null;
        target.btnItemMinus = null;
        target.etItemNum = null;
        target.btnItemAdd = null;
        target.amountItemView = null;
        target.btnItemDeleteOrder = null;
        target.tvProductFlag = null;
        target.ivMark = null;
    }
}
