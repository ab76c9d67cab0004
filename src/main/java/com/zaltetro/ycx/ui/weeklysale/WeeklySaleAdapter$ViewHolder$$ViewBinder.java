/*
 * Binds the five view fields of a WeeklySaleAdapter.ViewHolder by resource id and clears them
 * again. bind looks up each id in source through the finder, which requires the view to be
 * present, casts it to the field's type and uses the quoted field name in its error text. unbind
 * nulls the same five fields so the holder no longer refers to the views. Any new @Bind field in
 * ViewHolder needs a matching lookup in bind and a matching reset in unbind.
 */
package com.zaltetro.ycx.ui.weeklysale;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class WeeklySaleAdapter$ViewHolder$$ViewBinder<T extends WeeklySaleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_picture, "field 'ivPicture'");
    target.ivPicture = finder.castView(view, R.id.iv_picture, "field 'ivPicture'");
    view = finder.findRequiredView(source, R.id.tv_product_name, "field 'tvProductName'");
    target.tvProductName = finder.castView(view, R.id.tv_product_name, "field 'tvProductName'");
    view = finder.findRequiredView(source, R.id.tv_discount_price, "field 'tvDiscountPrice'");
    target.tvDiscountPrice = finder.castView(view, R.id.tv_discount_price, "field 'tvDiscountPrice'");
    view = finder.findRequiredView(source, R.id.tv_original_price, "field 'tvOriginalPrice'");
    target.tvOriginalPrice = finder.castView(view, R.id.tv_original_price, "field 'tvOriginalPrice'");
    view = finder.findRequiredView(source, R.id.tv_sale_number, "field 'tvSaleNumber'");
    target.tvSaleNumber = finder.castView(view, R.id.tv_sale_number, "field 'tvSaleNumber'");
  }

  @Override public void unbind(T target) {
    target.ivPicture = null;
    target.tvProductName = null;
    target.tvDiscountPrice = null;
    target.tvOriginalPrice = null;
    target.tvSaleNumber = null;
  }
}
