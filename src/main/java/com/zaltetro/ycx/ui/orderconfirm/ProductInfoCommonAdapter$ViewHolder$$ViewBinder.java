/*
 * Connects the five views of a common product row to the matching ViewHolder fields, and later
 * clears them. bind looks up each id inside the source row view and casts it to the field's widget
 * type, while unbind sets the same fields back to null.
 */
package com.zaltetro.ycx.ui.orderconfirm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class ProductInfoCommonAdapter$ViewHolder$$ViewBinder<T extends ProductInfoCommonAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws an exception naming the quoted field when the id is absent
   * from the row, and castView does the same when the view is not of the field's type, so the
   * layout must hold all five ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'");
    target.ivItemIcon = (ImageView) finder.castView(view, R.id.iv_item_icon, "field 'ivItemIcon'");
    view = finder.findRequiredView(source, R.id.tv_item_title, "field 'tvItemTitle'");
    target.tvItemTitle = (TextView) finder.castView(view, R.id.tv_item_title, "field 'tvItemTitle'");
    view = finder.findRequiredView(source, R.id.tv_item_remark, "field 'tvItemRemark'");
    target.tvItemRemark = (TextView) finder.castView(view, R.id.tv_item_remark, "field 'tvItemRemark'");
    view = finder.findRequiredView(source, R.id.tv_item_cell_price, "field 'tvItemCellPrice'");
    target.tvItemCellPrice = (TextView) finder.castView(view, R.id.tv_item_cell_price, "field 'tvItemCellPrice'");
    view = finder.findRequiredView(source, R.id.tv_item_total_num, "field 'tvItemTotalNum'");
    target.tvItemTotalNum = (TextView) finder.castView(view, R.id.tv_item_total_num, "field 'tvItemTotalNum'");
  }

  /**
   * Nulling the fields drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.ivItemIcon = null;
    target.tvItemTitle = null;
    target.tvItemRemark = null;
    target.tvItemCellPrice = null;
    target.tvItemTotalNum = null;
  }
}
