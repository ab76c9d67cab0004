/*
 * Contract every presenter implements, with start and onDestroy as its two lifecycle hooks.
 */
package com.zaltetro.ycx.mvp;

public interface BasePresenter {
    void start();

    void onDestroy();
}
