/*
 * Binds the four views of a repair row in view mode onto a ViewHolderRepair: checkbox, icon, price
 * and repair description. unbind clears those four fields again.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class ShoppingCartAdapter3$ViewHolderRepair$$ViewBinder<T extends ShoppingCartAdapter3.ViewHolderRepair> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws an IllegalStateException naming the field if the id is missing or the
    // view has the wrong type, so the layout must contain all four ids with matching view types.
    view = finder.findRequiredView(source, R.id.cb_item_select, "field 'cbItemSelect'");
    target.cbItemSelect = finder.castView(view, R.id.cb_item_select, "field 'cbItemSelect'");
    view = finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'");
    target.ivItemIcon = finder.castView(view, R.id.iv_item_icon, "field 'ivItemIcon'");
    view = finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'");
    target.tvItemPrice = finder.castView(view, R.id.tv_item_price, "field 'tvItemPrice'");
    view = finder.findRequiredView(source, R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
    target.tvItemRepairContent = finder.castView(view, R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
  }

  @Override public void unbind(T target) {
    target.cbItemSelect = null;
    target.ivItemIcon = null;
    target.tvItemPrice = null;
    target.tvItemRepairContent = null;
  }
}
