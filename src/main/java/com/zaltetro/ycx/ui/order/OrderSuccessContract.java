/*
 * Declares the view and presenter pair for the order-success screen. The presenter loads the
 * success page and requests cash back for an order, and reports through the view's progress,
 * success and failure methods.
 */
package com.zaltetro.ycx.ui.order;

import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

public interface OrderSuccessContract {
    interface View extends BaseView<Presenter> {

        void navigationToOrderDetails();

        void navigationToBack();

        void showProgress(String text);

        /**
         * The image domain arrives together with the markup so the view can render both.
         */
        void showSuccessHtml(String httpImgServer, String html);

        void showFailure(String message);

        void showGetCashSuccess(String message);

    }

    interface Presenter extends BasePresenter {
        void getSuceessHtml(String orderId);

        void readyToGetCash(String orderId, String loginUserId, String token);
    }
}
