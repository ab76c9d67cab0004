/*
 * Plays an add-to-cart animation. A subclass passes a small view and its start screen position to
 * setAnim, which puts the view in a full-window transparent layer on the decor view. The view then
 * shrinks and flies toward the view from getShopCartView, is removed, and updateCartInfo is
 * called. The target is looked up in onViewCreated, so setAnim must not run before then.
 * anim_mask_layout points at the newest layer, so a later run can tell its own layer from an older
 * one.
 */
package com.zaltetro.ycx.home;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.zaltetro.ycx.util.DensityUtil;

/**
 * des:抛物线动画
 * 加入购物车动画帮助类：宿主需要在界面调用setAnim()方法，内部封装的是抛物线动画
 */
@Deprecated
public abstract class PSBaseAnimFragment extends BaseFragment {
    private ImageView buyImg;
    /**
     * Id given to every animation layer; it is the largest positive int.
     */
    private static final int DEFAULT_ID = 0X7FFFFFFF;

    /**
     * Cached in onViewCreated; setAnim reads its screen position as the flight target.
     */
    private View shopCartView;

    /**
     * 宿主必须提供要做动画的目的view
     */
    protected abstract View getShopCartView();
    protected abstract void updateCartInfo(PSProductInfo info,int count);
    private ViewGroup anim_mask_layout;//动画层
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shopCartView = getShopCartView();
    }

    /**
     * 创建动画层并添加到窗口根视图
     */
    private ViewGroup createAnimLayout() {
        // The layer is added to the decor view so it covers the whole window, beyond this
        // fragment's own bounds, and its transparent background leaves the content visible.
        ViewGroup rootView = (ViewGroup)getContext().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(DEFAULT_ID);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 移除动画层
     */
    private void removeAnimLayout(){
        // The field is cleared after removal, so a second call does nothing.
        if(anim_mask_layout != null && anim_mask_layout instanceof ViewGroup){
            ViewGroup rootView = (ViewGroup) getContext().getWindow().getDecorView();
            rootView.removeView(anim_mask_layout);
            anim_mask_layout = null;
        }
    }

    /**
     * 按起始坐标设置view在动画层中的位置
     */
    private View addViewToAnimLayout(ViewGroup parent, View view, int[] location) {

        // The start position becomes left and top margins in the full-window layer; x 100, y 300
        // places the view 100 px right and 300 px down from the layer's corner.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }
    /**
     * 播放飞向购物车的动画，结束后回调updateCartInfo
     */
    protected void setAnim(final View v, int[] startLocation, final PSProductInfo info, final int count) {
        // A view still attached from an earlier run is detached, and the current layer removed,
        // before a new layer is created.
        if(v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
            removeAnimLayout();
        }

        anim_mask_layout = createAnimLayout();
        final ViewGroup maskLayout = anim_mask_layout;
        // addViewToAnimLayout only replaces the layout params of this already-added view to move
        // it to its start point.
        anim_mask_layout.addView(v);// 把动画小球添加到动画层
        View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);

        // 获取购物车的目的view的屏幕坐标
        int[] endLocation = new int[2];// 存储购物车控件的坐标
        shopCartView.getLocationOnScreen(endLocation);

        Point point = new Point();
        getContext().getWindowManager().getDefaultDisplay().getSize(point);
        int toX = point.x;


        // Both offsets are measured from the start point and pulled back by 52 dp; for start x 100
        // and cart x 600 at density 2, endX is 600 − 100 − 104 = 396 px.
        int endX = endLocation[0] - startLocation[0] - DensityUtil.dip2px(getContext(), 52f);// 动画结束的点
        int endY = endLocation[1] - startLocation[1] - DensityUtil.dip2px(getContext(), 52f);


        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);
        translateAnimationX.setDuration(500);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,0, endY);
        // Linear motion on X with accelerating motion on Y bends the path into a downward curve.
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationY.setFillAfter(true);
        translateAnimationY.setDuration(500);

        // The scale runs for 300 ms, shrinking the view to 30% around its centre, and holds that
        // size while the 500 ms moves finish.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,0.3f,1.0f,0.3f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);

        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimationX);
        set.addAnimation(translateAnimationY);

        // startAnimation only schedules the set, so the listener attached just after still gets
        // the start and end callbacks.
        view.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ImageView)v).setImageDrawable(null);
                v.setVisibility(View.GONE);
                maskLayout.removeView(v);
                // maskLayout is this run's layer; if a newer call has replaced anim_mask_layout,
                // only this old layer is detached and the newer one keeps running.
                if (anim_mask_layout == maskLayout) {
                    removeAnimLayout();
                } else {
                    ((ViewGroup) getContext().getWindow().getDecorView()).removeView(maskLayout);
                }
                // The cart is updated only after the flight ends, using the product and count
                // given to setAnim.
                updateCartInfo(info,count);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
