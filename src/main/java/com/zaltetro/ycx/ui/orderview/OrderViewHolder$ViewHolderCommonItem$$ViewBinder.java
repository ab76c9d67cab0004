/*
 * Binds one plain product row onto a ViewHolderCommonItem: icon, title, remark, price and total
 * count. The price and count ids are the same as the card's own. They resolve to the row's views
 * because the lookup runs only inside the row view given as source.
 */
package com.zaltetro.ycx.ui.orderview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class OrderViewHolder$ViewHolderCommonItem$$ViewBinder<T extends com.zaltetro.ycx.ui.orderview.OrderViewHolder.ViewHolderCommonItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'");
    target.ivItemIcon = (ImageView) finder.castView(view, R.id.iv_item_icon, "field 'ivItemIcon'");
    view = finder.findRequiredView(source, R.id.tv_item_title, "field 'tvItemTitle'");
    target.tvItemTitle = (TextView) finder.castView(view, R.id.tv_item_title, "field 'tvItemTitle'");
    view = finder.findRequiredView(source, R.id.tv_item_remark, "field 'tvItemRemark'");
    target.tvItemRemark = (TextView) finder.castView(view, R.id.tv_item_remark, "field 'tvItemRemark'");
    view = finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'");
    target.tvItemPrice = (TextView) finder.castView(view, R.id.tv_item_price, "field 'tvItemPrice'");
    view = finder.findRequiredView(source, R.id.tv_item_total_num, "field 'tvItemTotalNum'");
    target.tvItemTotalNum = (TextView) finder.castView(view, R.id.tv_item_total_num, "field 'tvItemTotalNum'");
  }

  /**
   * Resets the five row fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.ivItemIcon = null;
    target.tvItemTitle = null;
    target.tvItemRemark = null;
    target.tvItemPrice = null;
    target.tvItemTotalNum = null;
  }
}
