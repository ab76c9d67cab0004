/*
 * Binds one repair product row onto a ViewHolderRepairItem: icon, price and repair content. The
 * lookups run inside the row view passed as source, and unbind clears the same three fields.
 */
package com.zaltetro.ycx.ui.orderview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class OrderViewHolder$ViewHolderRepairItem$$ViewBinder<T extends com.zaltetro.ycx.ui.orderview.OrderViewHolder.ViewHolderRepairItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'");
    target.ivItemIcon = (ImageView) finder.castView(view, R.id.iv_item_icon, "field 'ivItemIcon'");
    view = finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'");
    target.tvItemPrice = (TextView) finder.castView(view, R.id.tv_item_price, "field 'tvItemPrice'");
    view = finder.findRequiredView(source, R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
    target.tvItemRepairContent = (TextView) finder.castView(view, R.id.tv_item_repair_content, "field 'tvItemRepairContent'");
  }

  @Override public void unbind(T target) {
    target.ivItemIcon = null;
    target.tvItemPrice = null;
    target.tvItemRepairContent = null;
  }
}
