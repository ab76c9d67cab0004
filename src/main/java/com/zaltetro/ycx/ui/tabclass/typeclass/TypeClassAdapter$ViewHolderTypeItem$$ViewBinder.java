/*
 * Binds an item row's small image, name text and divider view by id to the holder's fields, and
 * unbind clears them again. findRequiredView fails if any of the three ids is absent from the row
 * layout.
 */
package com.zaltetro.ycx.ui.tabclass.typeclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class TypeClassAdapter$ViewHolderTypeItem$$ViewBinder<T extends TypeClassAdapter.ViewHolderTypeItem>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
      View view;
      view = (View) finder.findRequiredView(source, R.id.iv_small_picture, "field 'ivSmallPicture'");
      target.ivSmallPicture = (ImageView) finder.castView(view, R.id.iv_small_picture, "field 'ivSmallPicture'");
      view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
      target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
      // The divider is kept as a plain View, so no cast is needed, unlike the two fields above.
      view = (View) finder.findRequiredView(source, R.id.line1, "field 'line1'");
      target.line1 = view;
    }

    @Override public void unbind(T target) {
      target.ivSmallPicture = null;
      target.tvName = null;
      target.line1 = null;
    }
  }
