/*
 * Looks up the title bar and recycler view in the inflated layout and assigns them to the
 * fragment's fields, then nulls both fields on unbind. Each lookup uses findRequiredView, so a
 * layout lacking either id fails at bind time with a message naming the field.
 */
package com.zaltetro.ycx.ui.weeklysale;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.easyrecyclerview.EasyRecyclerView;

public class WeeklySaleFragment$$ViewBinder<T extends WeeklySaleFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = (EaseTitleBar) finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (EasyRecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.recyclerView = null;
  }
}
