/*
 * Generated binder that copies the fragment's layout views into its fields. bind looks up ten ids
 * in source, casts each view to the field's declared type and assigns it. The city selector and
 * the right image also get click listeners that forward to the fragment's onClick. unbind clears
 * the same ten fields, so the fragment holds no view references afterwards.
 */
package com.zaltetro.ycx.ui.homepage;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.PagingListView;

public class HomepageFragment$$ViewBinder<T extends com.zaltetro.ycx.ui.homepage.HomepageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, and the quoted text names the
    // field in that error; castView reports a wrong view type the same way.
    view = finder.findRequiredView(source, R.id.tv_city_name, "field 'tvCityName'");
    target.tvCityName = finder.castView(view, R.id.tv_city_name, "field 'tvCityName'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right_image, "field 'rightImage' and method 'onClick'");
    target.rightImage = finder.castView(view, R.id.right_image, "field 'rightImage'");
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_homepage, "field 'titleHomepage'");
    target.titleHomepage = finder.castView(view, R.id.title_homepage, "field 'titleHomepage'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
    view = finder.findRequiredView(source, R.id.title_line, "field 'titleLine'");
    target.titleLine = finder.castView(view, R.id.title_line, "field 'titleLine'");
    view = finder.findRequiredView(source, R.id.layout_city_select, "field 'layoutCitySelect' and method 'onClick'");
    target.layoutCitySelect = finder.castView(view, R.id.layout_city_select, "field 'layoutCitySelect'");
    // Both listeners call the same target.onClick, which tells the two views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_notification, "field 'layoutNotification'");
    target.layoutNotification = finder.castView(view, R.id.layout_notification, "field 'layoutNotification'");
  }

  @Override
  public void unbind(T target) {
    // The listeners set in bind stay on the views; only the fields are nulled here.
    target.tvCityName = null;
    target.title = null;
    target.rightImage = null;
    target.titleHomepage = null;
    target.listView = null;
    target.refreshLayout = null;
    target.multiStateView = null;
    target.titleLine = null;
    target.layoutCitySelect = null;
    target.layoutNotification = null;
  }
}
