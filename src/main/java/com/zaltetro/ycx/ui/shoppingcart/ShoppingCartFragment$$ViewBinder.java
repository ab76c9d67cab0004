/*
 * Binds ShoppingCartFragment's annotated view fields and its order button click for ButterKnife.
 * bind looks up each view by id in the inflated layout, casts it, and stores it on the fragment.
 * unbind clears those same five references. The fragment calls bind in onCreateView and unbind in
 * onDestroyView, so the fields are non-null only between those two calls.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MultiStateView;

public class ShoppingCartFragment$$ViewBinder<T extends ShoppingCartFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // change that drops any of these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.mall_title_bar, "field 'mallTitleBar'");
    target.mallTitleBar = finder.castView(view, R.id.mall_title_bar, "field 'mallTitleBar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.cb_all_select, "field 'cbAllSelect'");
    target.cbAllSelect = finder.castView(view, R.id.cb_all_select, "field 'cbAllSelect'");
    view = finder.findRequiredView(source, R.id.tv_total_amount, "field 'tvTotalAmount'");
    target.tvTotalAmount = finder.castView(view, R.id.tv_total_amount, "field 'tvTotalAmount'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
    // Only a listener is attached to the button, with no field kept. A DebouncingOnClickListener
    // drops clicks that arrive in quick succession before target.onClick runs.
    view = finder.findRequiredView(source, R.id.btn_order_take, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
  }

  /**
   * The button listener is not cleared here, because it lives on the view and goes away with it.
   */
  @Override public void unbind(T target) {
    target.mallTitleBar = null;
    target.recyclerView = null;
    target.cbAllSelect = null;
    target.tvTotalAmount = null;
    target.multiStateView = null;
  }
}
