/*
 * Binds the four views of a group header row in ViewHolderTitle (the group checkbox, two texts and
 * the edit toggle) and clears them in unbind. ButterKnife.bind in the holder's constructor locates
 * this binder by its class name.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

/**
 * Title 数据的ViewBinder.
 */
public class ShoppingCartAdapter4$ViewHolderTitle$$ViewBinder<T extends ShoppingCartAdapter4.ViewHolderTitle> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.cbHeaderSelect = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_header_select, "field 'cbHeaderSelect'"), R.id.cb_header_select, "field 'cbHeaderSelect'");
        target.tvHeaderType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_header_type, "field 'tvHeaderType'"), R.id.tv_header_type, "field 'tvHeaderType'");
        target.tvHeaderDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_header_description, "field 'tvHeaderDescription'"), R.id.tv_header_description, "field 'tvHeaderDescription'");
        // tbEdit must be a ToggleButton in the layout, because the adapter reads its checked state
        // to switch the whole group between edit and normal rows.
        target.tbEdit = (ToggleButton) finder.castView((View) finder.findRequiredView(source, R.id.tb_edit, "field 'tbEdit'"), R.id.tb_edit, "field 'tbEdit'");
    }

    @Override
    public void unbind(T target) {
        target.cbHeaderSelect = null;
        target.tvHeaderType = null;
        target.tvHeaderDescription = null;
        target.tbEdit = null;
    }
}
