/*
 * Binds a title row's group checkbox, two text views and edit toggle onto a ViewHolderTitle when
 * its constructor calls ButterKnife.bind. unbind nulls the four fields.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class ShoppingCartAdapter3$ViewHolderTitle$$ViewBinder<T extends ShoppingCartAdapter3.ViewHolderTitle> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_header_select, "field 'cbHeaderSelect'");
    target.cbHeaderSelect = finder.castView(view, R.id.cb_header_select, "field 'cbHeaderSelect'");
    view = finder.findRequiredView(source, R.id.tv_header_type, "field 'tvHeaderType'");
    target.tvHeaderType = finder.castView(view, R.id.tv_header_type, "field 'tvHeaderType'");
    view = finder.findRequiredView(source, R.id.tv_header_description, "field 'tvHeaderDescription'");
    target.tvHeaderDescription = finder.castView(view, R.id.tv_header_description, "field 'tvHeaderDescription'");
    // tb_edit must be a ToggleButton in the layout, since the adapter reads and sets its checked
    // state; otherwise castView throws an IllegalStateException naming the field.
    view = finder.findRequiredView(source, R.id.tb_edit, "field 'tbEdit'");
    target.tbEdit = finder.castView(view, R.id.tb_edit, "field 'tbEdit'");
  }

  @Override public void unbind(T target) {
    target.cbHeaderSelect = null;
    target.tvHeaderType = null;
    target.tvHeaderDescription = null;
    target.tbEdit = null;
  }
}
