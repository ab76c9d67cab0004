/*
 * Defines the view and presenter pair for order confirmation. The presenter computes the delivery
 * date and time, loads addresses, coupons and freight, and submits the order. The view gets each
 * outcome through a matching succeed or failure method. Navigation methods let the presenter send
 * the user back, to login, to address editing or to order completion.
 */
package com.zaltetro.ycx.ui.orderconfirm;

import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;
import com.jaltatia.mobile.leviathan.entity.PSConfirmOrderRsp;
import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.jaltatia.mobile.leviathan.entity.PSOrderDate;
import com.jaltatia.mobile.leviathan.entity.PSOrderTime;
import com.zaltetro.ycx.entity.AddressFreight;
import com.zaltetro.ycx.entity.order.ConfirmOrder;
import com.zaltetro.ycx.entity.order.Freight;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;
import com.zaltetro.ycx.network2.NetworkError;

import java.util.List;

public interface OrderConfirmContract {
    interface View extends BaseView<Presenter> {
        /**
         * 加载Loading
         */
        void showProgress(String message);

        /**
         * 关闭加载进度条
         */
        void hideProgress(String message);

        void navigationToBack();

        void navigationToLogin();

        void navigationToAddress();

        void showToast(String toast);

        void takeOrderDateAndTime();

        void showOrderDateAndTime(PSOrderDate orderDate, PSOrderTime currentOrderTime);

        void loadAddressesSucceed(AddressFreight addressFreight);

        void loadAddressFailure(NetworkError error);

        void loadCouponsSucceed(List<PSCouponInfo> coupons);

        void loadCouponsFailure(NetworkError error);

        void loadFreightSucceed(List<Freight> freight);

        void loadFreightFailure(NetworkError error);

        /**
         * Receives both the server reply and the order that was submitted, so the view can use
         * either one.
         */
        void takeOrderSucceed(PSConfirmOrderRsp psConfirmOrderRsp, ConfirmOrder confirmOrder);

        void removeProdFromMall();

        void takeOrderFailure(NetworkError networkError);

        void navigationToOrderComplete();
    }


    interface Presenter extends BasePresenter {
        void getOrderDateAndTime();

        void loadAddresses();

        void loadCoupons();

        /**
         * Freight depends on the address's province, city and area codes. A null address is
         * reported as a freight failure without any request.
         */
        void loadFreight(PSAddressInfo defaultAddress);

        void takeOrder(ConfirmOrder confirmOrder);

        /**
         * Tells whether coupons may be applied for the logged-in user.
         */
        boolean userCoupon();
    }
}
