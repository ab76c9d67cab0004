/*
 * Fills ShoppingCartEditFragment's view fields from its inflated layout and sends clicks on the
 * cancel icon, the product image and the confirm button to the fragment's onClick. bind has to run
 * after the layout is inflated and before any field is read. unbind sets every field back to null,
 * so the fragment holds no views once its view is destroyed.
 */
package com.zaltetro.ycx.ui.editchoice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zaltetro.ycx.R;

public class ShoppingCartEditFragment$$ViewBinder<T extends ShoppingCartEditFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, so dropping one of these ids from the layout breaks binding at once.
    view = finder.findRequiredView(source, R.id.tv_product_price, "field 'tvProductPrice'");
    target.tvProductPrice = finder.castView(view, R.id.tv_product_price, "field 'tvProductPrice'");
    view = finder.findRequiredView(source, R.id.tv_product_selected, "field 'tvProductSelected'");
    target.tvProductSelected = finder.castView(view, R.id.tv_product_selected, "field 'tvProductSelected'");
    view = finder.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onClick'");
    target.ivCancel = finder.castView(view, R.id.iv_cancel, "field 'ivCancel'");
    // DebouncingOnClickListener ignores a further click that arrives before the first one has been
    // handled and the listener re-enabled on the main thread, so a quick double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_product_image, "field 'ivProductImage' and method 'onClick'");
    target.ivProductImage = finder.castView(view, R.id.iv_product_image, "field 'ivProductImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This id is taken from the platform's android.R, not from the app's own R.
    view = finder.findRequiredView(source, android.R.id.text2, "field 'text2'");
    target.text2 = finder.castView(view, android.R.id.text2, "field 'text2'");
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_product_num, "field 'tvProductNum'");
    target.tvProductNum = finder.castView(view, R.id.tv_product_num, "field 'tvProductNum'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views, which are dropped
    // together with the view hierarchy.
    target.tvProductPrice = null;
    target.tvProductSelected = null;
    target.ivCancel = null;
    target.ivProductImage = null;
    target.text2 = null;
    target.layout = null;
    target.btnConfirm = null;
    target.tvProductNum = null;
    target.multiStateView = null;
  }
}
