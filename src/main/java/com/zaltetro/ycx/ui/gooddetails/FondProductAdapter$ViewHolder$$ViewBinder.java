/*
 * Binds a FondProductAdapter.ViewHolder to one inflated row holding two product cells: the left
 * cell uses the unsuffixed ids and the right cell the _2 ids. unbind clears the same fields. The
 * ViewHolder constructor reaches this class through ButterKnife.bind, so the ids here must match
 * its @Bind fields.
 */
package com.zaltetro.ycx.ui.gooddetails;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.lable.LabelImageView;

/**
 * T extends FondProductAdapter.ViewHolder, whose fields are package-private so that this binder,
 * in the same package, can assign them.
 */
public class FondProductAdapter$ViewHolder$$ViewBinder<T extends FondProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. findRequiredView fails if an id is missing from the row layout, and
   * castView fails if the view's type differs from the field. Both cells' ids must therefore exist
   * in every inflated row, even when the adapter later hides the right cell.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_item_1, "field 'layoutItem1'");
    target.layoutItem1 = finder.castView(view, R.id.layout_item_1, "field 'layoutItem1'");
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
    view = finder.findRequiredView(source, R.id.iv_picture_2, "field 'ivPicture2'");
    target.ivPicture2 = finder.castView(view, R.id.iv_picture_2, "field 'ivPicture2'");
    view = finder.findRequiredView(source, R.id.tv_product_name_2, "field 'tvProductName2'");
    target.tvProductName2 = finder.castView(view, R.id.tv_product_name_2, "field 'tvProductName2'");
    view = finder.findRequiredView(source, R.id.tv_discount_price_2, "field 'tvDiscountPrice2'");
    target.tvDiscountPrice2 = finder.castView(view, R.id.tv_discount_price_2, "field 'tvDiscountPrice2'");
    view = finder.findRequiredView(source, R.id.tv_original_price_2, "field 'tvOriginalPrice2'");
    target.tvOriginalPrice2 = finder.castView(view, R.id.tv_original_price_2, "field 'tvOriginalPrice2'");
    view = finder.findRequiredView(source, R.id.tv_sale_number_2, "field 'tvSaleNumber2'");
    target.tvSaleNumber2 = finder.castView(view, R.id.tv_sale_number_2, "field 'tvSaleNumber2'");
    view = finder.findRequiredView(source, R.id.layout_item_2, "field 'layoutItem2'");
    target.layoutItem2 = finder.castView(view, R.id.layout_item_2, "field 'layoutItem2'");
  }

  /**
   * Nulls the twelve fields set in bind, so the holder no longer holds the row's views.
   */
  @Override public void unbind(T target) {
    target.layoutItem1 = null;
    target.ivPicture = null;
    target.tvProductName = null;
    target.tvDiscountPrice = null;
    target.tvOriginalPrice = null;
    target.tvSaleNumber = null;
    target.ivPicture2 = null;
    target.tvProductName2 = null;
    target.tvDiscountPrice2 = null;
    target.tvOriginalPrice2 = null;
    target.tvSaleNumber2 = null;
    target.layoutItem2 = null;
  }
}
