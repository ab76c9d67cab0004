/*
 * Connects a BindPhoneFragment to its inflated views. bind looks up each required view by id,
 * casts it into the matching fragment field, and attaches debounced click listeners that all
 * forward to the fragment's single onClick. unbind clears the view fields so the fragment stops
 * pointing at views from a destroyed layout.
 */
package com.zaltetro.ycx.ui.bindphone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;

public class BindPhoneFragment$$ViewBinder<T extends BindPhoneFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field or method that needed this id, for the error raised
    // when the view is absent from the source.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_verify_code, "field 'etVerifyCode'");
    target.etVerifyCode = finder.castView(view, R.id.et_verify_code, "field 'etVerifyCode'");
    view = finder.findRequiredView(source, R.id.btn_verify_code, "field 'btnVerifyCode' and method 'onClick'");
    target.btnVerifyCode = finder.castView(view, R.id.btn_verify_code, "field 'btnVerifyCode'");
    // The debouncing listener ignores a repeat click that arrives before the first one has been
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.inviteCode_edit, "field 'etInviteCodeEdit'");
    target.etInviteCodeEdit = finder.castView(view, R.id.inviteCode_edit, "field 'etInviteCodeEdit'");
    // The confirm and scan buttons get only a listener and no field, because the fragment reaches
    // them only through onClick.
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_inviteCode_scan, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the five fields set in bind are cleared; the click listeners are left on the views.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.etPhone = null;
    target.etVerifyCode = null;
    target.btnVerifyCode = null;
    target.etInviteCodeEdit = null;
  }
}
