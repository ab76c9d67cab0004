/*
 * Binds a category row's holder: text1 is cast to a TextView, while the label is kept as a plain
 * View with no cast. Both are cleared again on unbind.
 */
package com.zaltetro.ycx.ui.tabclass;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

// Generated code from Butter Knife. Do not modify!
public class TabClassFragment$Adapter$ViewHolder$$ViewBinder<T extends TabClassFragment.Adapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.text1, "field 'text1'");
    target.text1 = finder.castView(view, android.R.id.text1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.label, "field 'lable'");
    target.lable = view;
  }

  @Override public void unbind(T target) {
    target.text1 = null;
    target.lable = null;
  }
}
