/*
 * Wires a LikeProductAdapter.ViewHolder to one product row through ButterKnife. bind looks up the
 * picture and four text views by resource id in source, casts each to its field type and stores it
 * in the holder. unbind clears all five fields.
 */
package com.zaltetro.ycx.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.lable.LabelImageView;

public class LikeProductAdapter$ViewHolder$$ViewBinder<T extends LikeProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so the
    // layout must contain all five views.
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
    // After unbind the holder no longer refers to the row's views.
    target.ivPicture = null;
    target.tvProductName = null;
    target.tvDiscountPrice = null;
    target.tvOriginalPrice = null;
    target.tvSaleNumber = null;
  }
}
