/*
 * Looks up the text, arrow icon and container views of a more row by id and stores them in the
 * holder's fields, and clears those fields in unbind. findRequiredView fails when an id is missing
 * from the row layout, and its message names the field.
 */
package com.zaltetro.ycx.ui.tabclass.typeclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class TypeClassAdapter$ViewHolderMore$$ViewBinder<T extends TypeClassAdapter.ViewHolderMore>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
      View view;
      view = (View) finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
      target.tvText = (TextView) finder.castView(view, R.id.tv_text, "field 'tvText'");
      view = (View) finder.findRequiredView(source, R.id.iv_arrow_icon, "field 'ivArrowIcon'");
      target.ivArrowIcon = (ImageView) finder.castView(view, R.id.iv_arrow_icon, "field 'ivArrowIcon'");
      view = (View) finder.findRequiredView(source, R.id.layout_more, "field 'layoutMore'");
      target.layoutMore = (LinearLayout) finder.castView(view, R.id.layout_more, "field 'layoutMore'");
    }

    /**
     * Sets each bound view back to null so the holder no longer refers to them.
     */
    @Override public void unbind(T target) {
      target.tvText = null;
      target.ivArrowIcon = null;
      target.layoutMore = null;
    }
  }
