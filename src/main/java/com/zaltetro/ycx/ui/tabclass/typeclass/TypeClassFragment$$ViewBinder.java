/*
 * Finds the fragment's RecyclerView and MultiStateView by id in the inflated layout and stores
 * them in its fields. unbind sets them back to null, which TypeClassFragment triggers from
 * onDestroyView.
 */
package com.zaltetro.ycx.ui.tabclass.typeclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MultiStateView;

public class TypeClassFragment$$ViewBinder<T extends TypeClassFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
      View view;
      // Both lookups are required, so binding fails if the layout lacks either id.
      view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
      target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
      view = (View) finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
      target.multiStateView = (MultiStateView) finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
    }

    @Override public void unbind(T target) {
      target.recyclerView = null;
      target.multiStateView = null;
    }
  }
