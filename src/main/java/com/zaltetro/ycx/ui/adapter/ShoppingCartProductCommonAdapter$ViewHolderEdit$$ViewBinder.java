/*
 * Connects the fields of ShoppingCartProductCommonAdapter.ViewHolderEdit to the views of an
 * inflated edit-mode row, and later disconnects them. bind looks up each of eight view ids in the
 * source and casts the result to the field's declared type. unbind sets the same eight fields back
 * to null, so the holder stops referencing the row's views.
 */
package com.zaltetro.ycx.ui.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class ShoppingCartProductCommonAdapter$ViewHolderEdit$$ViewBinder<T extends ShoppingCartProductCommonAdapter.ViewHolderEdit> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks this id, so
    // every id here must exist in the edit layout. castView then fails the same way if the view's
    // class does not match the field type.
    view = finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon'");
    target.ivItemIcon = finder.castView(view, R.id.iv_item_icon, "field 'ivItemIcon'");
    view = finder.findRequiredView(source, R.id.tv_item_title, "field 'tvItemTitle'");
    target.tvItemTitle = finder.castView(view, R.id.tv_item_title, "field 'tvItemTitle'");
    view = finder.findRequiredView(source, R.id.tv_item_remark, "field 'tvItemRemark'");
    target.tvItemRemark = finder.castView(view, R.id.tv_item_remark, "field 'tvItemRemark'");
    view = finder.findRequiredView(source, R.id.btn_item_minus, "field 'btnItemMinus'");
    target.btnItemMinus = finder.castView(view, R.id.btn_item_minus, "field 'btnItemMinus'");
    view = finder.findRequiredView(source, R.id.et_item_num, "field 'etItemNum'");
    target.etItemNum = finder.castView(view, R.id.et_item_num, "field 'etItemNum'");
    view = finder.findRequiredView(source, R.id.btn_item_add, "field 'btnItemAdd'");
    target.btnItemAdd = finder.castView(view, R.id.btn_item_add, "field 'btnItemAdd'");
    view = finder.findRequiredView(source, R.id.amount_item_view, "field 'amountItemView'");
    target.amountItemView = finder.castView(view, R.id.amount_item_view, "field 'amountItemView'");
    view = finder.findRequiredView(source, R.id.btn_item_delete_order, "field 'btnItemDeleteOrder'");
    target.btnItemDeleteOrder = finder.castView(view, R.id.btn_item_delete_order, "field 'btnItemDeleteOrder'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields releases the row's views, so bind must run again before the holder is
    // used.
    target.ivItemIcon = null;
    target.tvItemTitle = null;
    target.tvItemRemark = null;
    target.btnItemMinus = null;
    target.etItemNum = null;
    target.btnItemAdd = null;
    target.amountItemView = null;
    target.btnItemDeleteOrder = null;
  }
}
