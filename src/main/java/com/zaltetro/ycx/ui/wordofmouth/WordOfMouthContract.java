/*
 * Pairs the word-of-mouth presenter and view types; neither adds members beyond its base
 * interface.
 */
package com.zaltetro.ycx.ui.wordofmouth;

import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

public interface WordOfMouthContract {
    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<Presenter> {
    }
}
