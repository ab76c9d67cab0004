/*
 * Declares the view and presenter roles for binding a phone number. The presenter requests a code
 * and confirms the bind, then reports progress and each outcome through the view callbacks.
 */
package com.zaltetro.ycx.ui.bindphone;

import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

public interface BindPhoneContract {

    interface View extends BaseView<Presenter> {

        void showProgress(String content);

        void hideProgress();

        void navigationToBack();

        void getVerifyCodeSucceed();

        void getVerifyCodeFailure(String message);

        void bindFailure(String message);

        void bindSucceed();

    }

    interface Presenter extends BasePresenter {

        void getVerifyCode(String phone);

        /**
         * The fragment passes inviteCode as typed, so it may be empty.
         */
        void confirmBind(String phone, String verifyCode, String inviteCode);

    }

}
