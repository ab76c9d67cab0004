/*
 * Connects the icon, price and repair-content views of a repair row to the matching ViewHolder
 * fields, and clears them again on unbind.
 */
package com.zaltetro.ycx.ui.orderconfirm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class ProductInfoRepairAdapter$ViewHolder$$ViewBinder<T extends ProductInfoRepairAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id, or a view of the wrong type, raises an exception naming the quoted field, so the
   * repair row layout must hold all three ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'");
    target.ivItemIcon = (ImageView) finder.castView(view, R.id.iv_item_icon, "field 'ivItemIcon'");
    view = finder.findRequiredView(source, R.id.tv_item_cell_price, "field 'tvItemCellPrice'");
    target.tvItemCellPrice = (TextView) finder.castView(view, R.id.tv_item_cell_price, "field 'tvItemCellPrice'");
    view = finder.findRequiredView(source, R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
    target.tvItemRepairContent = (TextView) finder.castView(view, R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
  }

  @Override public void unbind(T target) {
    target.ivItemIcon = null;
    target.tvItemCellPrice = null;
    target.tvItemRepairContent = null;
  }
}
