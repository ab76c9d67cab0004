/*
 * Shows the order list screen as tabs over a ViewPager. onCreate fills two lists in matching
 * order: mNames holds the tab titles and mFragments holds one page fragment per tab. It then
 * styles the indicator bar and the title colours, and links indicator and pager through
 * IndicatorViewPager. OrderPageAdapter takes its page count from mNames and its pages from
 * mFragments, so index i in one list must match index i in the other.
 */
package com.zaltetro.ycx.ui.orderview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.util.DensityUtil;
import com.zaltetro.ycx.widget.pointer.indicator.IndicatorViewPager;
import com.zaltetro.ycx.widget.pointer.indicator.ScrollIndicatorView;
import com.zaltetro.ycx.widget.pointer.indicator.slidebar.DrawableBar;
import com.zaltetro.ycx.widget.pointer.indicator.slidebar.ScrollBar;
import com.zaltetro.ycx.widget.pointer.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单查询列表的Activity
 */
public class OrderViewActivity extends BaseFragmentActivity{
    public static final String TAG = "OrderViewActivity";
    @Bind(R.id.moretab_indicator)
    ScrollIndicatorView moretabIndicator;
    @Bind(R.id.order_view_pager)
    ViewPager orderViewPager;
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;

    /**
     * Tab titles, and through getCount the number of pages; it must never hold more entries than
     * mFragments.
     */
    private List<String> mNames = new ArrayList<>();
    private int mUnSelectColor = Color.parseColor("#b1b1b1");
    private int mSelectColor = Color.parseColor("#FFFFFF");
    private OrderUnCompleteFragment orderUnCompleteFragment = new OrderUnCompleteFragment();
    private OrderCompleteFragment orderCompletedFragment = new OrderCompleteFragment();
    /**
     * Pages in tab order. The three adds in onCreate give index 0 the unfinished orders, 1 the
     * completed orders and 2 the share page.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_view);
        // Binding fills moretabIndicator and orderViewPager. Both must be set before the indicator
        // and pager setup further down.
        ButterKnife.bind(this);
        // Titles and fragments are added in alternating steps, but both lists end in the same
        // order with three entries each.
        mNames.add("服务中");
        mNames.add("已完成");
        mFragments.add(orderUnCompleteFragment);
        mFragments.add(orderCompletedFragment);
        mNames.add("晒单有礼");
        ShareOrderViewFragment2 fragment = new ShareOrderViewFragment2();
        mFragments.add(fragment);
        // Looks up the same id again, so the field points to the same view that ButterKnife
        // already bound.
        moretabIndicator = (ScrollIndicatorView) findViewById(R.id.moretab_indicator);
        // The bar background fills the whole tab
        moretabIndicator.setScrollBar(new DrawableBar(this, R.drawable.round_border_blue_selector, ScrollBar.Gravity.CENTENT_BACKGROUND) {

            @Override
            public int getHeight(int tabHeight) {
                return tabHeight;
            }

            @Override
            public int getWidth(int tabWidth) {
                return tabWidth;
            }
        });

        // setColor takes the selected colour first, so the active title is white (#FFFFFF) and the
        // others are grey (#b1b1b1).
        moretabIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(mSelectColor, mUnSelectColor));
        // With three pages, a limit of 3 keeps every other page in range from any position, so all
        // fragments stay alive once they are created.
        orderViewPager.setOffscreenPageLimit(3);
        indicatorViewPager = new IndicatorViewPager(moretabIndicator,orderViewPager);
        // Assigned before the adapter is set, because getViewForTab uses this inflater to build
        // each tab.
        inflate = LayoutInflater.from(getApplicationContext());
        OrderPageAdapter adapter = new OrderPageAdapter(getSupportFragmentManager());
        indicatorViewPager.setAdapter(adapter);
    }

    /**
     * Only forwards to the superclass; no request code is handled here.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Bound to the back view both by the annotation and by the view binder; it closes the screen.
     */
    @OnClick(R.id.order_query_back) public void onClick() {
        navigationToBack();
    }

    private void navigationToBack() {
        finish();
    }

    private class OrderPageAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{

        public OrderPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Maps the position straight onto mFragments, so every page shares the same fragment
         * instance for its whole life.
         */
        @Override public Fragment getFragmentForPage(int position) {
            return mFragments.get(position);
        }

        @Override public Fragment getCurrentFragment() {
            return super.getCurrentFragment();
        }

        @Override public int getCount() {
            return mNames.size();
        }

        /**
         * Reuses convertView when one is passed in; otherwise it inflates tab_top. The layout's
         * root view must be a TextView for the cast below to work.
         */
        @Override public View getViewForTab(int position, View convertView, ViewGroup container) {
            if(convertView == null){
                convertView = inflate.inflate(R.layout.tab_top,container,false);
            }
            TextView textView = (TextView) convertView;
            // For positions 0 to 2 and three titles, the modulo returns the position itself.
            textView.setText(mNames.get(position % mNames.size()));
            // Both horizontal paddings use the px2dip result for 20.0; vertical padding is zero.
            int width = DensityUtil.px2dip(OrderViewActivity.this,20.0F);
            textView.setPadding(width, 0, width, 0);
            return convertView;
        }
    }
}
