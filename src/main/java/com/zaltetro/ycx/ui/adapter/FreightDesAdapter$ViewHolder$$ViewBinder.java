/*
 * Binds the single text view of a FreightDesAdapter row into ViewHolder.tvText through
 * ButterKnife. findRequiredView fails with an error naming the field if the layout lacks it, and
 * unbind clears the reference.
 */
package com.zaltetro.ycx.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class FreightDesAdapter$ViewHolder$$ViewBinder<T extends FreightDesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.tv_text, "field 'tvText'");
  }

  @Override public void unbind(T target) {
    target.tvText = null;
  }
}
