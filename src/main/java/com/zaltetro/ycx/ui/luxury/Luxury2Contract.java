/*
 * Pairs the luxury list view with its presenter. The presenter fetches data through getLuxury and
 * reports back to the view through getLuxurySucceed or getLuxuryFailure.
 */
package com.zaltetro.ycx.ui.luxury;

import com.zaltetro.ycx.entity.LuxuryInfo;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

public interface Luxury2Contract {

    interface View extends BaseView<Presenter> {

        void showProgress(String msg);

        void hideProgress();

        /**
         * The presenter checks this before each callback and drops results otherwise.
         */
        boolean viewIsVisible();

        void getLuxurySucceed(LuxuryInfo luxuryInfo);

        void getLuxuryFailure(int errorCode, String msg);

    }

    interface Presenter extends BasePresenter {

        void getLuxury();
    }

}
