/*
 * Binds five view fields of UserPriseAdapter.ViewHolder through ButterKnife. Each id is looked up
 * as a required view, then cast to the field's declared type; unbind nulls the same five fields.
 */
package com.zaltetro.ycx.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class UserPriseAdapter$ViewHolder$$ViewBinder<T extends UserPriseAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field so that a missing view produces a readable error;
    // findRequiredView does not return null silently.
    view = finder.findRequiredView(source, R.id.tv_rate_item_phoneNumber, "field 'tvRateItemPhoneNumber'");
    target.tvRateItemPhoneNumber = finder.castView(view, R.id.tv_rate_item_phoneNumber, "field 'tvRateItemPhoneNumber'");
    view = finder.findRequiredView(source, R.id.tv_rate_item_time, "field 'tvRateItemTime'");
    target.tvRateItemTime = finder.castView(view, R.id.tv_rate_item_time, "field 'tvRateItemTime'");
    view = finder.findRequiredView(source, R.id.home_rate_item_type, "field 'homeRateItemType'");
    target.homeRateItemType = finder.castView(view, R.id.home_rate_item_type, "field 'homeRateItemType'");
    view = finder.findRequiredView(source, R.id.tv_rate_item_content, "field 'tvRateItemContent'");
    target.tvRateItemContent = finder.castView(view, R.id.tv_rate_item_content, "field 'tvRateItemContent'");
    view = finder.findRequiredView(source, R.id.gv_picture, "field 'gvPicture'");
    target.gvPicture = finder.castView(view, R.id.gv_picture, "field 'gvPicture'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.tvRateItemPhoneNumber = null;
    target.tvRateItemTime = null;
    target.homeRateItemType = null;
    target.tvRateItemContent = null;
    target.gvPicture = null;
  }
}
