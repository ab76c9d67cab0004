/*
 * Connects a product-detail fragment to its inflated layout. bind looks up each view id in the
 * source view, casts it to the matching field type and stores it on the target. For the clickable
 * ids it also installs a listener that forwards every click to the target's single onClick(View)
 * method. unbind clears the same fields, so the fragment must not touch them after unbinding.
 */
package com.zaltetro.ycx.ui.gooddetails;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zaltetro.ycx.R;

public class GoodsClassDetailsFragment2$$ViewBinder<T extends GoodsClassDetailsFragment2> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the layout, so every id listed here must
   * exist in the inflated layout or binding fails at once.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
    // The description string names both the field and the click method, so a failure message
    // points at whichever one needs the view.
    view = finder.findRequiredView(source, R.id.iv_scroll_top, "field 'ivScrollTop' and method 'onClick'");
    target.ivScrollTop = finder.castView(view, R.id.iv_scroll_top, "field 'ivScrollTop'");
    // DebouncingOnClickListener drops a further click that arrives before its posted re-enable
    // runs, so rapid double taps reach onClick only once. The fragment then applies its own
    // multi-click check on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.btn_add_shopping_car, "field 'btnAddShoppingCar' and method 'onClick'");
    target.btnAddShoppingCar = finder.castView(view, R.id.btn_add_shopping_car, "field 'btnAddShoppingCar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_purchase, "field 'btnPurchase' and method 'onClick'");
    target.btnPurchase = finder.castView(view, R.id.btn_purchase, "field 'btnPurchase'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.time_count_down, "field 'timeCountDownView'");
    target.timeCountDownView = finder.castView(view, R.id.time_count_down, "field 'timeCountDownView'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv_shopping_cart, "field 'ivShoppingCart'");
    target.ivShoppingCart = finder.castView(view, R.id.iv_shopping_cart, "field 'ivShoppingCart'");
    view = finder.findRequiredView(source, R.id.rl_shopping_num, "field 'rlShoppingNum'");
    target.rlShoppingNum = finder.castView(view, R.id.rl_shopping_num, "field 'rlShoppingNum'");
    view = finder.findRequiredView(source, R.id.layout_shopping_cart, "field 'layoutShoppingCart' and method 'onClick'");
    target.layoutShoppingCart = finder.castView(view, R.id.layout_shopping_cart, "field 'layoutShoppingCart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_goods_details, "field 'titleGoodsDetails'");
    target.titleGoodsDetails = finder.castView(view, R.id.title_goods_details, "field 'titleGoodsDetails'");
    // The field is a plain View, so no cast step is needed.
    view = finder.findRequiredView(source, R.id.title_line, "field 'titleLine'");
    target.titleLine = view;
    view = finder.findRequiredView(source, R.id.tabs_head, "field 'tabsHead'");
    target.tabsHead = finder.castView(view, R.id.tabs_head, "field 'tabsHead'");
    // These two ids only get a click listener and have no field, so they are looked up and never
    // stored or cleared.
    view = finder.findRequiredView(source, R.id.layout_server_phone, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_server_online, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled here. Click listeners stay attached to the views, but the views
   * themselves are released together with the fragment's view.
   */
  @Override
  public void unbind(T target) {
    target.listView = null;
    target.multiStateView = null;
    target.ivScrollTop = null;
    target.imageView = null;
    target.btnAddShoppingCar = null;
    target.btnPurchase = null;
    target.ivBack = null;
    target.timeCountDownView = null;
    target.title = null;
    target.ivShoppingCart = null;
    target.rlShoppingNum = null;
    target.layoutShoppingCart = null;
    target.titleGoodsDetails = null;
    target.titleLine = null;
    target.tabsHead = null;
  }
}
