/*
 * Fills the five header-view fields of a ShoppingCartAdapter.ShoppingCartHolder through
 * ButterKnife. bind looks up each view by id in the source and casts it into the matching holder
 * field, and unbind clears the same five fields.
 */
package com.zaltetro.ycx.ui.adapter;

import android.view.View;

import com.zaltetro.ycx.R;

public class ShoppingCartAdapter$ShoppingCartHolder$$ViewBinder<T extends com.zaltetro.ycx.ui.adapter.ShoppingCartAdapter.ShoppingCartHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Each id must be found in the source, and the view must fit the field's type. The quoted
     * field name goes along with the lookup so that a failure can name the field.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cb_header_select, "field 'cbHeaderSelect'");
        target.cbHeaderSelect = finder.castView(view, R.id.cb_header_select, "field 'cbHeaderSelect'");
        view = finder.findRequiredView(source, R.id.tv_header_type, "field 'tvHeaderType'");
        target.tvHeaderType = finder.castView(view, R.id.tv_header_type, "field 'tvHeaderType'");
        view = finder.findRequiredView(source, R.id.tv_header_description, "field 'tvHeaderDescription'");
        target.tvHeaderDescription = finder.castView(view, R.id.tv_header_description, "field 'tvHeaderDescription'");
        view = finder.findRequiredView(source, R.id.tb_edit, "field 'tbEdit'");
        target.tbEdit = finder.castView(view, R.id.tb_edit, "field 'tbEdit'");
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    }

    /**
     * Nulls every field that bind set, so the holder no longer refers to the row's views.
     */
    @Override public void unbind(T target) {
        target.cbHeaderSelect = null;
        target.tvHeaderType = null;
        target.tvHeaderDescription = null;
        target.tbEdit = null;
        target.listView = null;
    }
}
