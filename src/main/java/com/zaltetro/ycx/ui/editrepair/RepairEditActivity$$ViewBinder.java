/*
 * Binds the repair-edit activity's fields to views in its layout and routes clicks to its onClick.
 * bind looks up each id as a required view and casts it to the field's type. For the five
 * clickable ids it also attaches a debouncing listener that forwards the clicked view. unbind sets
 * the nine view fields back to null.
 */
package com.zaltetro.ycx.ui.editrepair;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MyListView;
import com.zaltetro.ycx.widget.app.MultiLineRadioGroup2;

public class RepairEditActivity$$ViewBinder<T extends com.zaltetro.ycx.ui.editrepair.RepairEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup carries a description naming the field and method, so ButterKnife can report a
   * missing or wrongly typed view by name when it fails the bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (MyListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.multiline_radio_group1, "field 'multilineRadioGroup1'");
    target.multilineRadioGroup1 = (MultiLineRadioGroup2) finder.castView(view, R.id.multiline_radio_group1, "field 'multilineRadioGroup1'");
    view = finder.findRequiredView(source, R.id.multiline_radio_group2, "field 'multilineRadioGroup2'");
    target.multilineRadioGroup2 = (MultiLineRadioGroup2) finder.castView(view, R.id.multiline_radio_group2, "field 'multilineRadioGroup2'");
    view = finder.findRequiredView(source, R.id.ck_type_1, "field 'ckType1' and method 'onClick'");
    target.ckType1 = (Button) finder.castView(view, R.id.ck_type_1, "field 'ckType1'");
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ck_type_2, "field 'ckType2' and method 'onClick'");
    target.ckType2 = (Button) finder.castView(view, R.id.ck_type_2, "field 'ckType2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_type_2, "field 'btnType2'");
    target.btnType2 = (LinearLayout) finder.castView(view, R.id.btn_type_2, "field 'btnType2'");
    view = finder.findRequiredView(source, R.id.btn_dialog_neg, "field 'btnDialogNeg' and method 'onClick'");
    target.btnDialogNeg = (Button) finder.castView(view, R.id.btn_dialog_neg, "field 'btnDialogNeg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_dialog_pos, "field 'btnDialogPos' and method 'onClick'");
    target.btnDialogPos = (Button) finder.castView(view, R.id.btn_dialog_pos, "field 'btnDialogPos'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The root layout of the screen is bound as a field as well, though no click is attached to
    // it.
    view = finder.findRequiredView(source, R.id.activity_repair_edit, "field 'activityRepairEdit'");
    target.activityRepairEdit = (LinearLayout) finder.castView(view, R.id.activity_repair_edit, "field 'activityRepairEdit'");
    // btn_dialog_close has no field, so only a listener is attached here and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_dialog_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners attached in bind remain set on the
   * views.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.multilineRadioGroup1 = null;
    target.multilineRadioGroup2 = null;
    target.ckType1 = null;
    target.ckType2 = null;
    target.btnType2 = null;
    target.btnDialogNeg = null;
    target.btnDialogPos = null;
    target.activityRepairEdit = null;
  }
}
