/*
 * Connects the coupon fragment's title bar, list and multi-state container to their views in the
 * fragment layout through ButterKnife, and clears those fields again. Each view is found by id as
 * a required view and cast to its field's type.
 */
package com.zaltetro.ycx.ui.coupons;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MultiStateView;

public class CouponsFragment$$ViewBinder<T extends CouponsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coupon_title_bar, "field 'couponTitleBar'");
    target.couponTitleBar = (EaseTitleBar) finder.castView(view, R.id.coupon_title_bar, "field 'couponTitleBar'");
    view = finder.findRequiredView(source, R.id.lv_coupon, "field 'lvCoupon'");
    target.lvCoupon = (RecyclerView) finder.castView(view, R.id.lv_coupon, "field 'lvCoupon'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = (MultiStateView) finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  @Override
  public void unbind(T target) {
    // Runs when the fragment's view is destroyed; after this the fragment must not touch these
    // fields until the next bind.
    target.couponTitleBar = null;
    target.lvCoupon = null;
    target.multiStateView = null;
  }
}
