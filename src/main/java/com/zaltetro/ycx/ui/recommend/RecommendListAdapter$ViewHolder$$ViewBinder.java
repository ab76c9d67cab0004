/*
 * Binds the recommend row's view holder to its layout: bind looks up seven views by id in the
 * inflated row and stores each, cast to the field's type, in the holder, and unbind clears those
 * same seven references. The holder's constructor calls ButterKnife.bind, so every field is set
 * before getView first reads it.
 */
package com.zaltetro.ycx.ui.recommend;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class RecommendListAdapter$ViewHolder$$ViewBinder<T extends RecommendListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the row layout lacks this
    // id, so a renamed id in layout_today_recommend_item shows up here rather than as a null field
    // later.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.tv_text, "field 'tvText'");
    view = finder.findRequiredView(source, R.id.iv_picture, "field 'ivPicture'");
    target.ivPicture = finder.castView(view, R.id.iv_picture, "field 'ivPicture'");
    view = finder.findRequiredView(source, R.id.tv_product_price, "field 'tvProductPrice'");
    target.tvProductPrice = finder.castView(view, R.id.tv_product_price, "field 'tvProductPrice'");
    view = finder.findRequiredView(source, R.id.tv_product_old_price, "field 'tvProductOldPrice'");
    target.tvProductOldPrice = finder.castView(view, R.id.tv_product_old_price, "field 'tvProductOldPrice'");
    view = finder.findRequiredView(source, R.id.tv_buy_number, "field 'tvBuyNumber'");
    target.tvBuyNumber = finder.castView(view, R.id.tv_buy_number, "field 'tvBuyNumber'");
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'btnBuy'");
    target.btnBuy = finder.castView(view, R.id.btn_buy, "field 'btnBuy'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvText = null;
    target.ivPicture = null;
    target.tvProductPrice = null;
    target.tvProductOldPrice = null;
    target.tvBuyNumber = null;
    target.btnBuy = null;
  }
}
