/*
 * Couples the payment view to a presenter that fetches account money info, and the view shows
 * progress, shows the result or failure, or navigates to login or charging.
 */
package com.zaltetro.ycx.ui.pay;

import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

public interface PayContract {

    interface View extends BaseView<Presenter> {
        void navigationToLogin();
        void navigationToCharge();

        void showProgress(String msg);
        void hideProgress();

        void synUserInfoSucceed(AccountMoneyInfo info);
        void synUserInfoFailure(String errorMsg, int errorCode);
    }

    interface Presenter extends BasePresenter {
        void synUserInfo();
    }

}
