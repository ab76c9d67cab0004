/*
 * Binds the four views of a repair row in edit mode onto a ViewHolderRepairEdit: icon, price,
 * repair description and the delete control. unbind nulls the same fields.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class ShoppingCartAdapter3$ViewHolderRepairEdit$$ViewBinder<T extends ShoppingCartAdapter3.ViewHolderRepairEdit> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'");
    target.ivItemIcon = finder.castView(view, R.id.iv_item_icon, "field 'ivItemIcon'");
    view = finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'");
    target.tvItemPrice = finder.castView(view, R.id.tv_item_price, "field 'tvItemPrice'");
    view = finder.findRequiredView(source, R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
    target.tvItemRepairContent = finder.castView(view, R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
    // The delete control is cast to the ImageView that its holder field declares. findRequiredView
    // and castView throw an IllegalStateException naming the field when the id is missing or the
    // view type differs.
    view = finder.findRequiredView(source, R.id.btn_item_delete_order, "field 'btnItemDeleteOrder'");
    target.btnItemDeleteOrder = finder.castView(view, R.id.btn_item_delete_order, "field 'btnItemDeleteOrder'");
  }

  @Override public void unbind(T target) {
    target.ivItemIcon = null;
    target.tvItemPrice = null;
    target.tvItemRepairContent = null;
    target.btnItemDeleteOrder = null;
  }
}
