/*
 * ButterKnife binder for LongImageControl1. bind resolves six required ids from the source view:
 * the tab indicator, video thumbnail, load spinner, error text, long image view and scroll view.
 * It casts each into its field, and unbind sets all six fields back to null.
 */
package com.zaltetro.ycx.ui.gooddetails.longimage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.shizhefei.view.largeimage.LongImageView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.PagerIndicator;

public class LongImageControl1$$ViewBinder<T extends LongImageControl1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails if the id is absent, naming the field in the quoted string. castView then
    // converts the view to the field's declared type, so a layout view of the wrong type fails at
    // bind time rather than on later use.
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.iv_video, "field 'ivVideo'");
    target.ivVideo = finder.castView(view, R.id.iv_video, "field 'ivVideo'");
    view = finder.findRequiredView(source, R.id.progress_loadimage, "field 'progressLoadimage'");
    target.progressLoadimage = finder.castView(view, R.id.progress_loadimage, "field 'progressLoadimage'");
    view = finder.findRequiredView(source, R.id.tv_load_image_error, "field 'tvLoadImageError'");
    target.tvLoadImageError = finder.castView(view, R.id.tv_load_image_error, "field 'tvLoadImageError'");
    view = finder.findRequiredView(source, R.id.display_long_image, "field 'displayLongImage'");
    target.displayLongImage = finder.castView(view, R.id.display_long_image, "field 'displayLongImage'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  @Override public void unbind(T target) {
    // Once the target is unbound these fields are null and must not be touched again.
    target.tabs = null;
    target.ivVideo = null;
    target.progressLoadimage = null;
    target.tvLoadImageError = null;
    target.displayLongImage = null;
    target.scrollView = null;
  }
}
