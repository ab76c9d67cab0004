/*
 * Connects an OrderViewActivity to its layout. bind finds the tab indicator and the view pager by
 * id, casts them into the activity's fields, and routes taps on the back view to the activity's
 * onClick. unbind clears the two view fields.
 */
package com.zaltetro.ycx.ui.orderview;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.pointer.indicator.ScrollIndicatorView;

public class OrderViewActivity$$ViewBinder<T extends com.zaltetro.ycx.ui.orderview.OrderViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the source; the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.moretab_indicator, "field 'moretabIndicator'");
    target.moretabIndicator = (ScrollIndicatorView) finder.castView(view, R.id.moretab_indicator, "field 'moretabIndicator'");
    view = finder.findRequiredView(source, R.id.order_view_pager, "field 'orderViewPager'");
    target.orderViewPager = (ViewPager) finder.castView(view, R.id.order_view_pager, "field 'orderViewPager'");
    view = finder.findRequiredView(source, R.id.order_query_back, "method 'onClick'");
    // The debouncing listener drops a tap that arrives straight after another one before calling
    // doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick();
        }
      });
  }

  /**
   * Only the two view fields are reset here; the click listener on the back view stays attached.
   */
  @Override public void unbind(T target) {
    target.moretabIndicator = null;
    target.orderViewPager = null;
  }
}
