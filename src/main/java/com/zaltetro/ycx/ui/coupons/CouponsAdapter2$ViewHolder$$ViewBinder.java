/*
 * Connects each text field of a CouponsAdapter2 row holder to its view in the row layout through
 * ButterKnife, and clears those fields again. In bind, every field goes through the same two
 * steps: find the view by id, then cast it to the field's type.
 */
package com.zaltetro.ycx.ui.coupons;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class CouponsAdapter2$ViewHolder$$ViewBinder<T extends CouponsAdapter2.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the row layout; the quoted text names the field
    // in that error, so ids and names must stay in step with the layout.
    view = finder.findRequiredView(source, R.id.tv_coupont_name, "field 'tvCouponName'");
    target.tvCouponName = finder.castView(view, R.id.tv_coupont_name, "field 'tvCouponName'");
    view = finder.findRequiredView(source, R.id.tv_expiration_date, "field 'tvExpirationDate'");
    target.tvExpirationDate = finder.castView(view, R.id.tv_expiration_date, "field 'tvExpirationDate'");
    view = finder.findRequiredView(source, R.id.tv_text_money, "field 'tvTextMoney'");
    target.tvTextMoney = finder.castView(view, R.id.tv_text_money, "field 'tvTextMoney'");
    view = finder.findRequiredView(source, R.id.tv_coupont_money, "field 'tvCoupontMoney'");
    target.tvCoupontMoney = finder.castView(view, R.id.tv_coupont_money, "field 'tvCoupontMoney'");
    view = finder.findRequiredView(source, R.id.tv_text_discount, "field 'tvTextDiscount'");
    target.tvTextDiscount = finder.castView(view, R.id.tv_text_discount, "field 'tvTextDiscount'");
    view = finder.findRequiredView(source, R.id.tv_coupon_description, "field 'tvCouponDescription'");
    target.tvCouponDescription = finder.castView(view, R.id.tv_coupon_description, "field 'tvCouponDescription'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field stops the holder from keeping references to the row's views after
    // unbinding.
    target.tvCouponName = null;
    target.tvExpirationDate = null;
    target.tvTextMoney = null;
    target.tvCoupontMoney = null;
    target.tvTextDiscount = null;
    target.tvCouponDescription = null;
  }
}
