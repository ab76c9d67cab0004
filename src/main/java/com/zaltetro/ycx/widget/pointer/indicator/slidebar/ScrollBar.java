package com.zaltetro.ycx.widget.pointer.indicator.slidebar;

import android.view.View;

/**
 * Supplies the single view an indicator moves across its items. getHeight and getWidth receive the
 * indicator height and item width so an implementation can fall back to them. LayoutBar does this
 * whenever its own size is zero or negative.
 */
public interface ScrollBar {


    /**
     * 显示动画view
     *
     * @return slideView
     */
    View getSlideView();

    /**
     * 根据UI配置参数，设置indicator高度
     *
     * @return 小于0：wrap_content；大于0：具体高度
     */
    int getHeight(int indicatorHeight);

    /**
     * 根据UI配置参数，设置indicator宽度
     *
     * @return 小于0：wrap_content；大于0：具体宽度
     */
    int getWidth(int itemWidth);

    /**
     * 获取indicator Gravity
     *
     * @return Gravity：TOP/BOTTOM/CENTENT
     */
    ScrollBar.Gravity getGravity();

    /**
     * 将indicator监听传递给ScrollBar
     *
     * @param position             当前位置
     * @param positionOffset       偏移百分比
     * @param positionOffsetPixels 偏移像素
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * indicator相对于内容的Gravity
     */
    enum Gravity {
        /**
         * indicator在内容上方显示，indicator高度由内容高度决定
         */
        TOP,
        /**
         * indicator在内容上方显示，indicator高度由自身参数决定
         */
        TOP_FLOAT,
        /**
         * indicator在内容下方显示，indicator高度由内容高度决定
         */
        BOTTOM,
        /**
         * indicator在内容下方显示，indicator高度由自身参数决定
         */

        BOTTOM_FLOAT,
        /**
         * indicator相对于content居中，颜色与indicator background色一致或透明时，色值由内容决定
         */
        CENTENT,
        /**
         * indicator相对于content居中，且显示背景
         */
        CENTENT_BACKGROUND

    }

}
