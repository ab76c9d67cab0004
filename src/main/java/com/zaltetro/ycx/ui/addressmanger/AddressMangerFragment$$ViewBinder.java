/*
 * Binds AddressMangerFragment's five view fields from a view tree and wires the confirm button to
 * the fragment's onClick. ButterKnife.bind runs bind, and ButterKnife.unbind runs unbind.
 */
package com.zaltetro.ycx.ui.addressmanger;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.zaltetro.ycx.R;

public class AddressMangerFragment$$ViewBinder<T extends com.zaltetro.ycx.ui.addressmanger.AddressMangerFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with a message naming the field when the id is missing from the
    // inflated layout, so each of these ids must exist in it.
    view = finder.findRequiredView(source, R.id.address_manage_title_bar, "field 'addressManageTitleBar'");
    target.addressManageTitleBar = finder.castView(view, R.id.address_manage_title_bar, "field 'addressManageTitleBar'");
    view = finder.findRequiredView(source, R.id.address_manager_line, "field 'addressManagerLine'");
    target.addressManagerLine = finder.castView(view, R.id.address_manager_line, "field 'addressManagerLine'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    // The listener goes on the view found by id. DebouncingOnClickListener drops a second click
    // that arrives before the first has been handled, so one tap opens one add screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.lv_address, "field 'lvAddress'");
    target.lvAddress = finder.castView(view, R.id.lv_address, "field 'lvAddress'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  @Override public void unbind(T target) {
    // Drops the fragment's references to the destroyed views. The click listener stays on the old
    // button view.
    target.addressManageTitleBar = null;
    target.addressManagerLine = null;
    target.btnConfirm = null;
    target.lvAddress = null;
    target.multiStateView = null;
  }
}
