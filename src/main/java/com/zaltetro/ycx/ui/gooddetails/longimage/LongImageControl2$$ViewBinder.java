/*
 * Binds the six views of LongImageControl2 from the inflated layout into its package-visible
 * fields, and clears them again on unbind.
 */
package com.zaltetro.ycx.ui.gooddetails.longimage;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class LongImageControl2$$ViewBinder<T extends LongImageControl2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each view is looked up by id and then cast to the field's declared type. ButterKnife's
    // required lookup throws when the id is absent, so the layout must contain all six ids. The
    // string passed with each lookup names the field in that error.
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.iv_video, "field 'ivVideo'");
    target.ivVideo = finder.castView(view, R.id.iv_video, "field 'ivVideo'");
    view = finder.findRequiredView(source, R.id.progress_loadimage, "field 'progressLoadimage'");
    target.progressLoadimage = finder.castView(view, R.id.progress_loadimage, "field 'progressLoadimage'");
    view = finder.findRequiredView(source, R.id.display_long_image, "field 'displayLongImage'");
    target.displayLongImage = finder.castView(view, R.id.display_long_image, "field 'displayLongImage'");
    view = finder.findRequiredView(source, R.id.tv_load_image_error, "field 'tvLoadImageError'");
    target.tvLoadImageError = finder.castView(view, R.id.tv_load_image_error, "field 'tvLoadImageError'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  @Override
  public void unbind(T target) {
    target.tabs = null;
    target.ivVideo = null;
    target.progressLoadimage = null;
    target.displayLongImage = null;
    target.tvLoadImageError = null;
    target.scrollView = null;
  }
}
