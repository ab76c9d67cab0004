/*
 * Loads the user's account money info through GetMoneyAndCoupon and passes the outcome to the pay
 * view. The constructor registers itself as the view's presenter. onDestroy drops the view, and
 * each callback checks for null, so results that arrive after that are ignored.
 */
package com.zaltetro.ycx.ui.pay;

import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetMoneyAndCoupon;
import com.zaltetro.ycx.network2.task.imp.GetMoneyAndCouponImp;

public class PayPresenter implements PayContract.Presenter {
    private PayContract.View mView;
    private GetMoneyAndCoupon mGetMoneyAndCoupon;

    public PayPresenter(PayContract.View view) {
        mView = view;
        mView.setPresenter(this);

        mGetMoneyAndCoupon = new GetMoneyAndCouponImp();
    }

    @Override
    public void synUserInfo() {
        // Progress is shown here, but nothing in this method hides it.
        mView.showProgress("加载中..");
        mGetMoneyAndCoupon.get(new OnResultListener<AccountMoneyInfo, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AccountMoneyInfo accountMoneyInfo) {
                if (mView != null) {
                    mView.synUserInfoSucceed(accountMoneyInfo);
                }
            }

            @Override
            public void onFailure(NetworkError e) {
                if (mView != null) {
                    // -3: user not logged in
                    if (e.getErrorCode() == -3) {
                        // Error code -3 goes to login instead of synUserInfoFailure, and any other
                        // code reaches the view with its message and code.
                        mView.navigationToLogin();
                    } else {
                        mView.synUserInfoFailure(e.getMessage(), e.getErrorCode());
                    }
                }
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        mView = null;
    }
}
