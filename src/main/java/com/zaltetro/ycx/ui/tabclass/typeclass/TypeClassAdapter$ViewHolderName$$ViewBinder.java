/*
 * Finds the name TextView of a title row by id and assigns it to the holder's tvName field; unbind
 * sets that field back to null.
 */
package com.zaltetro.ycx.ui.tabclass.typeclass;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class TypeClassAdapter$ViewHolderName$$ViewBinder<T extends TypeClassAdapter.ViewHolderName>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
      View view;
      view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
      target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
    }

    @Override public void unbind(T target) {
      target.tvName = null;
    }
  }
