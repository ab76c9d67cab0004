/*
 * Binds the four views of FreightDescActivity by resource id for ButterKnife and clears them again
 * on unbind.
 */
package com.zaltetro.ycx.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;

public class FreightDescActivity$$ViewBinder<T extends com.zaltetro.ycx.ui.FreightDescActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with a message naming the field when the id is absent from the
    // layout; castView then checks the view against the field's type.
    target.mallTitleBar = (EaseTitleBar) finder.castView((View) finder.findRequiredView(source, R.id.mall_title_bar, "field 'mallTitleBar'"), R.id.mall_title_bar, "field 'mallTitleBar'");
    // No cast is needed here because the field is a plain View.
    target.mallTitleDivider = (View) finder.findRequiredView(source, R.id.mall_title_divider, "field 'mallTitleDivider'");
    target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
    target.activityFreightDesc = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_freight_desc, "field 'activityFreightDesc'"), R.id.activity_freight_desc, "field 'activityFreightDesc'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields lets the views be released along with the layout.
    target.mallTitleBar = null;
    target.mallTitleDivider = null;
    target.listView = null;
    target.activityFreightDesc = null;
  }
}
