/*
 * Base class for a controller that shows a product's long detail image as a list header.
 * Subclasses supply header placement, the top offset and image filling. Here the lifecycle hooks
 * do nothing, isShowPager returns false, and viewIsVisible gates UI updates on the fragment being
 * added, not hidden and holding a view.
 */
package com.zaltetro.ycx.ui.gooddetails.longimage;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltetro.ycx.model.goodsdetail.GoodsDetailsStrategy;
import com.zaltetro.ycx.widget.PagerIndicator;

public abstract class LongImageControl {

    protected Fragment mFragment;

    /**
     * inflater and container are not used here, so each subclass inflates its own layout.
     */
    public LongImageControl(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        mFragment = fragment;
    }

    public Fragment getFragment(){
        return mFragment;
    }

    public void onStart(){}
    public void onStop(){}
    public abstract int getTop();
    public abstract void addToHeadView(ListView listView);
    public abstract void fillLongImage(PagerIndicator head,
                            GoodsDetailsStrategy strategy, OnLongImageListener listener);

    /**
     * 图片是否显示 tag标签
     */
    public boolean isShowPager(){
        return false;
    }

    public void onDestroy() {

    }

    /**
     * 长图加载完成及点击的回调
     */
    public interface OnLongImageListener{

        void finish(int position);

        void onClick();
    }

    public boolean viewIsVisible() {
        // All four checks must pass. A fragment that is detached, hidden or has lost its view
        // makes this false.
        return mFragment != null && mFragment.isAdded() && !mFragment.isHidden() && mFragment.getView() != null;
    }
}
