/*
 * Connects the three GuessLikeControl views for ButterKnife. bind looks up each required id in the
 * source view and casts it into the matching field, and unbind sets those three fields back to
 * null.
 */
package com.zaltetro.ycx.ui.gooddetails;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class GuessLikeControl$$ViewBinder<T extends GuessLikeControl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted field name is
    // what that error reports.
    view = finder.findRequiredView(source, R.id.selected_loading_tag, "field 'selectedLoadingTag'");
    target.selectedLoadingTag = finder.castView(view, R.id.selected_loading_tag, "field 'selectedLoadingTag'");
    view = finder.findRequiredView(source, R.id.tv_text_like, "field 'tvTextLike'");
    target.tvTextLike = finder.castView(view, R.id.tv_text_like, "field 'tvTextLike'");
    view = finder.findRequiredView(source, R.id.tv_text_error, "field 'tvTextError'");
    target.tvTextError = finder.castView(view, R.id.tv_text_error, "field 'tvTextError'");
  }

  @Override public void unbind(T target) {
    target.selectedLoadingTag = null;
    target.tvTextLike = null;
    target.tvTextError = null;
  }
}
