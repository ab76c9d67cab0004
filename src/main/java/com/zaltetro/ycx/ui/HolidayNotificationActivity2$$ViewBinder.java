/*
 * Binds the image, close button and container of HolidayNotificationActivity2 by resource id for
 * ButterKnife, and clears them on unbind.
 */
package com.zaltetro.ycx.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class HolidayNotificationActivity2$$ViewBinder<T extends com.zaltetro.ycx.ui.HolidayNotificationActivity2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.notificationImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.notification_imageView, "field 'notificationImageView'"), R.id.notification_imageView, "field 'notificationImageView'");
    // The field dismiss is bound to the notification_dismiss view; a missing id makes
    // findRequiredView fail with the field name in its message.
    target.dismiss = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.notification_dismiss, "field 'dismiss'"), R.id.notification_dismiss, "field 'dismiss'");
    target.relativeLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.notification_relative, "field 'relativeLayout'"), R.id.notification_relative, "field 'relativeLayout'");
  }

  @Override public void unbind(T target) {
    target.notificationImageView = null;
    target.dismiss = null;
    target.relativeLayout = null;
  }
}
