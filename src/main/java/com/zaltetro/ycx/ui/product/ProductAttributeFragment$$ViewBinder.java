/*
 * Connects a ProductAttributeFragment to its inflated layout. bind looks up twelve views by
 * resource id, casts each to its field's type and stores it on the fragment. It also attaches
 * debounced click listeners to five views, and each listener forwards to the fragment's single
 * onClick. unbind clears those twelve fields but leaves the listeners on the views.
 */
package com.zaltetro.ycx.ui.product;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaltatia.mobile.leviathan.widget.NetworkImageIndicatorView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.app.PlusAndMinusLayout;
import com.zaltetro.ycx.widget.app.ProductPropertyLayout;

public class ProductAttributeFragment$$ViewBinder<T extends ProductAttributeFragment>
    implements ButterKnife.ViewBinder<T> {

  /**
   * source is the root view the fragment passes in. Each description string names the field or
   * method the lookup serves, and castView reuses it, so an absent id or wrong view type is
   * reported against that member.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mIndicateViewProduct =
        (NetworkImageIndicatorView) finder.castView((View) finder.findRequiredView(source, R.id.product_indicate_view, "field 'mIndicateViewProduct'"),
            R.id.product_indicate_view, "field 'mIndicateViewProduct'");
    target.mCBShoppingNum =
        (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.rl_shopping_num, "field 'mCBShoppingNum'"),
            R.id.rl_shopping_num, "field 'mCBShoppingNum'");
    target.layout =
        (ProductPropertyLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout, "field 'layout'"), R.id.layout, "field 'layout'");
    target.plusAndMinusLayout =
        (PlusAndMinusLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_plus_minus, "field 'plusAndMinusLayout'"),
            R.id.layout_plus_minus, "field 'plusAndMinusLayout'");
    target.tvProductSelected =
        (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_product_selected, "field 'tvProductSelected'"),
            R.id.tv_product_selected, "field 'tvProductSelected'");
    // One local is reused for every view that needs both a field and a listener, so a single
    // lookup feeds both the cast and setOnClickListener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_product_image, "field 'ivProductImage' and method 'onClick'");
    target.ivProductImage = (ImageView) finder.castView(view, R.id.iv_product_image, "field 'ivProductImage'");
    // DebouncingOnClickListener drops a click that arrives before the previous one's debounce has
    // reset, so rapid taps reach onClick once. The clicked view is passed on so onClick can tell
    // the five sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvProductPrice =
        (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_product_price, "field 'tvProductPrice'"),
            R.id.tv_product_price, "field 'tvProductPrice'");
    // This id comes from the platform's android.R rather than the app's R, so the layout must
    // declare that framework id.
    target.text2 = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, android.R.id.text2, "field 'text2'"), android.R.id.text2,
        "field 'text2'");
    target.tvTextNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_text_num, "field 'tvTextNum'"),
        R.id.tv_text_num, "field 'tvTextNum'");
    target.layoutNumSelcet =
        (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_num_selected, "field 'layoutNumSelcet'"),
            R.id.layout_num_selected, "field 'layoutNumSelcet'");
    view = (View) finder.findRequiredView(source, R.id.btn_add_cart, "field 'btnAddCart' and method 'onClick'");
    target.btnAddCart = (Button) finder.castView(view, R.id.btn_add_cart, "field 'btnAddCart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_order, "field 'btnOrder' and method 'onClick'");
    target.btnOrder = (Button) finder.castView(view, R.id.btn_order, "field 'btnOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The back arrow and the cart area get only a listener, with no field holding them, which is
    // why unbind has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_shopping_cart, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Nulls exactly the twelve fields set in bind, so the fragment stops holding the old view
   * hierarchy; they read as null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mIndicateViewProduct = null;
    target.mCBShoppingNum = null;
    target.layout = null;
    target.plusAndMinusLayout = null;
    target.tvProductSelected = null;
    target.ivProductImage = null;
    target.tvProductPrice = null;
    target.text2 = null;
    target.tvTextNum = null;
    target.layoutNumSelcet = null;
    target.btnAddCart = null;
    target.btnOrder = null;
  }
}
