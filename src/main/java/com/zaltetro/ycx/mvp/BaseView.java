package com.zaltetro.ycx.mvp;

/**
 * 每个View的接口都需要继承于这个接口。
 * 设置泛型是为了每个View与Presenter一一对应
 */
public interface BaseView<T extends BasePresenter> {
    /**
     * 判断View 是否可见
     *
     * @return true ：可见， false ：不可见
     */
    boolean isVisible();

    /**
     * 设置 Presenter
     *
     * @param presenter Presenter
     */
    void setPresenter(T presenter);

}
