/*
 * Connects the purchase-choice fragment's view fields and click handling to its inflated layout.
 * bind looks up each required view by id in the source, casts it to the field's type and stores it
 * on the target, then wires the tappable views to the target's single onClick. unbind clears the
 * same view fields so the fragment stops holding the views. The fragment calls these through
 * ButterKnife: bind in onCreateView after inflating, and unbind in onDestroyView.
 */
package com.zaltetro.ycx.ui.purchasechoice;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.app.PlusAndMinusLayout;
import com.zaltetro.ycx.widget.app.PurchaseChoiceLayout2;

/**
 * The type parameter lets one binder serve the fragment or any subclass, since it only touches
 * fields and the onClick method declared on PurchaseChoiceFragment.
 */
public class PurchaseChoiceFragment$$ViewBinder<T extends PurchaseChoiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. findRequiredView throws with the quoted field or
    // method description when an id is missing, so every id below must exist in the inflated
    // layout.
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_product_price, "field 'tvProductPrice'");
    target.tvProductPrice = (TextView) finder.castView(view, R.id.tv_product_price, "field 'tvProductPrice'");
    view = (View) finder.findRequiredView(source, R.id.tv_product_selected, "field 'tvProductSelected'");
    target.tvProductSelected = (TextView) finder.castView(view, R.id.tv_product_selected, "field 'tvProductSelected'");
    view = (View) finder.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onClick'");
    target.ivCancel = (ImageView) finder.castView(view, R.id.iv_cancel, "field 'ivCancel'");
    // Each listener extends DebouncingOnClickListener, which drops rapid repeat clicks. Every
    // listener forwards to target.onClick, which then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_product_image, "field 'ivProductImage' and method 'onClick'");
    target.ivProductImage = (ImageView) finder.castView(view, R.id.iv_product_image, "field 'ivProductImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // This id comes from the platform's android.R rather than the app's R, so the layout must give
    // this view that framework id.
    view = (View) finder.findRequiredView(source, android.R.id.text2, "field 'text2'");
    target.text2 = (RelativeLayout) finder.castView(view, android.R.id.text2, "field 'text2'");
    view = (View) finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = (PurchaseChoiceLayout2) finder.castView(view, R.id.layout, "field 'layout'");
    view = (View) finder.findRequiredView(source, R.id.tv_text_num, "field 'tvTextNum'");
    target.tvTextNum = (TextView) finder.castView(view, R.id.tv_text_num, "field 'tvTextNum'");
    view = (View) finder.findRequiredView(source, R.id.layout_plus_minus, "field 'layoutPlusMinus'");
    target.layoutPlusMinus = (PlusAndMinusLayout) finder.castView(view, R.id.layout_plus_minus, "field 'layoutPlusMinus'");
    view = (View) finder.findRequiredView(source, R.id.layout_num_selected, "field 'layoutNumSelected'");
    target.layoutNumSelected = (RelativeLayout) finder.castView(view, R.id.layout_num_selected, "field 'layoutNumSelected'");
    view = (View) finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = (Button) finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = (View) finder.findRequiredView(source, R.id.layout_confirm, "field 'layoutConfirm'");
    target.layoutConfirm = (RelativeLayout) finder.castView(view, R.id.layout_confirm, "field 'layoutConfirm'");
    view = (View) finder.findRequiredView(source, R.id.layout_order_shopping, "field 'layoutOrderShopping'");
    target.layoutOrderShopping = (LinearLayout) finder.castView(view, R.id.layout_order_shopping, "field 'layoutOrderShopping'");
    // The add-to-cart and order buttons get only a listener and no field, so unbind has nothing to
    // clear for them.
    view = (View) finder.findRequiredView(source, R.id.btn_add_shopping_car, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_order, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the thirteen fields set in bind are nulled here; the click listeners set on the views
    // are left in place.
    target.tvProductPrice = null;
    target.tvProductSelected = null;
    target.ivCancel = null;
    target.ivProductImage = null;
    target.text2 = null;
    target.layout = null;
    target.tvTextNum = null;
    target.layoutPlusMinus = null;
    target.layoutNumSelected = null;
    target.btnConfirm = null;
    target.scrollView = null;
    target.layoutConfirm = null;
    target.layoutOrderShopping = null;
  }
}
