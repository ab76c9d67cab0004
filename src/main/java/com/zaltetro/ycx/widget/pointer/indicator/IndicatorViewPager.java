/*
 * The constructor wires both directions once. A tab tap moves the pager, and the pager's scroll
 * and page-selection callbacks move the indicator. setAdapter then hands each side its own adapter
 * from one IndicatorPagerAdapter and syncs the indicator to the pager's page.
 * IndicatorFragmentPagerAdapter builds both adapters over the same three abstract methods, so tabs
 * and pages always agree in count and order.
 */
package com.zaltetro.ycx.widget.pointer.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Joins an Indicator to a ViewPager: tapping a tab shows its page, and paging moves the
 * indicator's selection along.
 */
public class IndicatorViewPager {

    protected Indicator indicatorView;
    protected ViewPager viewPager;
    protected IndicatorPagerAdapter indicatorPagerAdapter;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicatorView = indicator;
        this.viewPager = viewPager;
        // Smoothly scrolls the pager to the tapped tab. The pager's onPageSelected then calls
        // setCurrentItem on the indicator again with the same position, which only repeats the
        // selection.
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                IndicatorViewPager.this.viewPager.setCurrentItem(select, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Forwarded on every frame of a drag or settle, so the indicator can slide its bar
                // and blend its tabs between pages.
                indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the selection right when the page changes by swipe rather than by tap.
                indicatorView.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        this.indicatorPagerAdapter = adapter;
        // The pager gets its adapter first, so the current item read afterwards belongs to the new
        // adapter.
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicatorView.setAdapter(adapter.getIndicatorAdapter());
        // Without this the indicator keeps whatever item it had, which can differ from the pager's
        // page after an adapter swap.
        indicatorView.setCurrentItem(viewPager.getCurrentItem());
    }

    public interface IndicatorPagerAdapter {
        PagerAdapter getPagerAdapter();

        Indicator.IndicatorAdapter getIndicatorAdapter();
    }

    /**
     * Pages are fragments, and each has a tab view.
     */
    public static abstract class IndicatorFragmentPagerAdapter implements IndicatorPagerAdapter {

        /**
         * Set by the pager through setPrimaryItem; null until the pager has chosen a primary page.
         */
        private Fragment mCurrentFragment;
        private FragmentPagerAdapter mPagerAdapter;
        /**
         * Delegates to the subclass's getCount and getViewForTab, the same getCount the pager
         * adapter uses.
         */
        private Indicator.IndicatorAdapter mIndicatorAdapter = new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return IndicatorFragmentPagerAdapter.this.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getViewForTab(position, convertView, parent);
            }
        };

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            // FragmentPagerAdapter calls getItem only when no fragment is attached for that
            // position yet, so getFragmentForPage should return a new fragment each time.
            mPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    super.setPrimaryItem(container, position, object);
                    // FragmentPagerAdapter's page objects are the fragments themselves, so the
                    // cast holds.
                    mCurrentFragment = (Fragment) object;
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public PagerAdapter getPagerAdapter() {
            return mPagerAdapter;
        }

        @Override
        public Indicator.IndicatorAdapter getIndicatorAdapter() {
            return mIndicatorAdapter;
        }
    }
}
