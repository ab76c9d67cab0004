/*
 * Defines both sides of the coupon screen: the view the fragment implements and the presenter it
 * calls. The presenter loads or redeems coupons, and the view reports back through the paired
 * success and failure methods; it also handles progress, login and leaving the screen.
 */
package com.zaltetro.ycx.ui.coupons;

import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

/**
 * 优惠卷契约类
 *
 */
public interface CouponsContract {

    interface View extends BaseView<CouponsContract.Presenter> {

        @Override
        boolean isVisible();

        /// 跳转到登录页面
        void navigationToLogin();

        void navigationToBack();

        void showExchangeDialog();

        void showProgress();

        void hideProgress();

        void exchangeCouponsSuccess();
        void exchangeCouponsFailure(String msg);

        void loadCouponsSuccess(List<PSCouponInfo> entities);
        void loadCouponsFailure(String msg);
    }


    interface Presenter extends BasePresenter {
        void loadCoupons();
        /**
         * Takes the code the user typed into the exchange dialog; on success the view reloads the
         * list.
         */
        void exchangeCoupons(String conponNumber);
    }
}
