/*
 * Binds the five views of a hot-service row into a HotServerAdapter.ViewHolder's fields by
 * resource id, and clears those fields again on unbind. findRequiredView is given the field
 * description for its error message if an id is missing from the row layout.
 */
package com.zaltetro.ycx.ui.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class HotServerAdapter$ViewHolder$$ViewBinder<T extends HotServerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id, then cast to its field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_server_item_image, "field 'ivServerItemImage'");
    target.ivServerItemImage = finder.castView(view, R.id.iv_server_item_image, "field 'ivServerItemImage'");
    view = finder.findRequiredView(source, R.id.tv_server_item_name, "field 'tvServerItemName'");
    target.tvServerItemName = finder.castView(view, R.id.tv_server_item_name, "field 'tvServerItemName'");
    view = finder.findRequiredView(source, R.id.tv_server_item_price, "field 'tvServerItemPrice'");
    target.tvServerItemPrice = finder.castView(view, R.id.tv_server_item_price, "field 'tvServerItemPrice'");
    view = finder.findRequiredView(source, R.id.iv_buy, "field 'ivBuy'");
    target.ivBuy = finder.castView(view, R.id.iv_buy, "field 'ivBuy'");
    view = finder.findRequiredView(source, R.id.tv_sale_number, "field 'tvSaleNumber'");
    target.tvSaleNumber = finder.castView(view, R.id.tv_sale_number, "field 'tvSaleNumber'");
  }

  /**
   * Nulls the same five fields that bind sets, so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.ivServerItemImage = null;
    target.tvServerItemName = null;
    target.tvServerItemPrice = null;
    target.ivBuy = null;
    target.tvSaleNumber = null;
  }
}
