/*
 * Connects the four view fields of ShoppingCartProductRepairAdapter.ViewHolderEdit to an edit-mode
 * repair row. bind finds each id in the source, failing with the quoted field description if it is
 * absent, and casts the view to the field type. unbind nulls the same four fields so the holder
 * releases the row's views.
 */
package com.zaltetro.ycx.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class ShoppingCartProductRepairAdapter$ViewHolderEdit$$ViewBinder<T extends ShoppingCartProductRepairAdapter.ViewHolderEdit> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'");
    target.ivItemIcon = finder.castView(view, R.id.iv_item_icon, "field 'ivItemIcon'");
    view = finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'");
    target.tvItemPrice = finder.castView(view, R.id.tv_item_price, "field 'tvItemPrice'");
    view = finder.findRequiredView(source, R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
    target.tvItemRepairContent = finder.castView(view, R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
    // The delete button is what this holder has in place of the read-only row's checkbox.
    view = finder.findRequiredView(source, R.id.btn_item_delete_order, "field 'btnItemDeleteOrder'");
    target.btnItemDeleteOrder = finder.castView(view, R.id.btn_item_delete_order, "field 'btnItemDeleteOrder'");
  }

  @Override
  public void unbind(T target) {
    target.ivItemIcon = null;
    target.tvItemPrice = null;
    target.tvItemRepairContent = null;
    target.btnItemDeleteOrder = null;
  }
}
