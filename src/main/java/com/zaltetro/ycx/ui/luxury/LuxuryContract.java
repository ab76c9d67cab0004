/*
 * Older view and presenter pairing. The view exposes four navigation actions, and the presenter
 * adds nothing beyond BasePresenter.
 */
package com.zaltetro.ycx.ui.luxury;

import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

@Deprecated
public interface LuxuryContract {

    interface View extends BaseView<Presenter> {

        void navigationToShoe();

        void navigationToBag();

        void navigationToBack();

        void navigationToFur();

    }

    interface Presenter extends BasePresenter {


    }

}
