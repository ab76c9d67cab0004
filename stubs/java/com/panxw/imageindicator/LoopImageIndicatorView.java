/*
 * Stand-in for ImageIndicator's LoopImageIndicatorView (com.panxw.imageindicator; no registry
 * serves it): a looping image pager with a row of dots. The subclass adds one page per image with
 * addViewItem, padding the list at both ends ([C',A,B,C,A']); show() starts on the first real page
 * and, when the pager rests on a padding page, it jumps to the real page it copies, so the pages
 * loop. beginLoop turns the page every few seconds until stopLoop. The listeners get a page's
 * position, for a tap (OnItemClick) and each time a page is shown (onItemReload, with the page
 * count): its index, except that the two padding pages report each other's (first <-> last),
 * which the callers swap back.
 */
package com.panxw.imageindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class LoopImageIndicatorView extends RelativeLayout {
    private static final long LOOP_INTERVAL_MS = 4000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<View> viewList = new ArrayList<View>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnItemClickListener onItemClickListener;
    private OnItemReloadListener onItemReloadListener;
    private boolean looping;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int size = viewList.size();
            if (size > 1) {
                int current = viewPager.getCurrentItem();
                if (current == size - 1) {
                    // Still on the last padding page: the pager has not come to rest since.
                    current = 1;
                    viewPager.setCurrentItem(current, false);
                }
                viewPager.setCurrentItem(current + 1, true);
            }
            handler.postDelayed(this, LOOP_INTERVAL_MS);
        }
    };

    public LoopImageIndicatorView(Context context) {
        this(context, null);
    }

    public LoopImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(indicatorLayout, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                reload(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int size = viewList.size();
                if (state != ViewPager.SCROLL_STATE_IDLE || size <= 1) {
                    return;
                }
                int position = viewPager.getCurrentItem();
                if (position == 0) {
                    viewPager.setCurrentItem(size - 2, false);
                } else if (position == size - 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemReloadListener(OnItemReloadListener listener) {
        onItemReloadListener = listener;
    }

    protected void addViewItem(View view) {
        final int position = viewList.size();
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(v, reported(position));
                }
            }
        });
        viewList.add(view);
    }

    protected void removeAllItemViews() {
        viewList.clear();
        indicatorLayout.removeAllViews();
        viewPager.setAdapter(null);
    }

    /**
     * Shows the pages added so far.
     */
    public void show() {
        indicatorLayout.removeAllViews();
        int dots = viewList.size() > 1 ? viewList.size() - 2 : 0;
        for (int i = 0; i < dots; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicatorLayout.addView(dot, params);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = viewList.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int first = viewList.size() > 1 ? 1 : 0;
        if (viewPager.getCurrentItem() != first) {
            viewPager.setCurrentItem(first, false);
        } else if (!viewList.isEmpty()) {
            updateIndicator(first);
            reload(first);
        }
    }

    private void reload(int position) {
        if (onItemReloadListener != null) {
            onItemReloadListener.onItemReload(viewList.get(position), viewList.size(), reported(position));
        }
    }

    private int reported(int position) {
        int last = viewList.size() - 1;
        return last < 1 ? position : position == 0 ? last : position == last ? 0 : position;
    }

    private void updateIndicator(int position) {
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == (position - 1 + count) % count ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            indicatorLayout.getChildAt(i).setBackground(dot);
        }
    }

    public void beginLoop() {
        if (!looping) {
            looping = true;
            handler.postDelayed(loopTask, LOOP_INTERVAL_MS);
        }
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(loopTask);
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    public interface OnItemReloadListener {
        void onItemReload(View itemView, int imgCount, int index);
    }
}
