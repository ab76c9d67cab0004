/*
 * Connects the six view fields of ShoppingCartProductCommonAdapter.ViewHolderNoEdit to a read-only
 * row, in the same way as the edit binder. bind finds each id in the source and casts it to the
 * field type, and unbind nulls the same six fields.
 */
package com.zaltetro.ycx.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class ShoppingCartProductCommonAdapter$ViewHolderNoEdit$$ViewBinder<T extends ShoppingCartProductCommonAdapter.ViewHolderNoEdit> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id must exist in the read-only layout. findRequiredView fails with the quoted field
    // description when one is absent, and castView fails when the view's class does not match the
    // field.
    view = finder.findRequiredView(source, R.id.cb_item_select, "field 'cbItemSelect'");
    target.cbItemSelect = finder.castView(view, R.id.cb_item_select, "field 'cbItemSelect'");
    view = finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'");
    target.ivItemIcon = finder.castView(view, R.id.iv_item_icon, "field 'ivItemIcon'");
    view = finder.findRequiredView(source, R.id.tv_item_title, "field 'tvItemTitle'");
    target.tvItemTitle = finder.castView(view, R.id.tv_item_title, "field 'tvItemTitle'");
    view = finder.findRequiredView(source, R.id.tv_item_remark, "field 'tvItemRemark'");
    target.tvItemRemark = finder.castView(view, R.id.tv_item_remark, "field 'tvItemRemark'");
    view = finder.findRequiredView(source, R.id.tv_item_price, "field 'tvItemPrice'");
    target.tvItemPrice = finder.castView(view, R.id.tv_item_price, "field 'tvItemPrice'");
    view = finder.findRequiredView(source, R.id.tv_item_total_num, "field 'tvItemTotalNum'");
    target.tvItemTotalNum = finder.castView(view, R.id.tv_item_total_num, "field 'tvItemTotalNum'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the row's views, so bind must run again before the holder is
    // used.
    target.cbItemSelect = null;
    target.ivItemIcon = null;
    target.tvItemTitle = null;
    target.tvItemRemark = null;
    target.tvItemPrice = null;
    target.tvItemTotalNum = null;
  }
}
