/*
 * Defines what passes between an order list screen and its presenter: the presenter requests carry
 * a page size and an order list type, and the view callbacks report the outcome of first loads,
 * refreshes, paging, deletes and cancels.
 */
package com.zaltetro.ycx.ui.orderview;

import android.support.annotation.IntDef;

import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface OrderListContract {

    interface View extends BaseView<Presenter> {

        /**
         * Page size shared by requests and views; a view treats a page of at least this many items
         * as a sign that more may follow.
         */
        int PAGE_SIZE = 20;

        @Override
        boolean isVisible();

        void navigationToLogin();

        void showDialogProgress(String msg);

        void showProgress(String msg);

        void hideProgress();

        void firstLoadSucceed(List<PSOrderInfo> result);

        void firstLoadFailure(int code, String message);

        void refreshSucceed(List<PSOrderInfo> result);

        void refreshFailure(int code, String message);

        void loadSucceed(List<PSOrderInfo> result);

        void loadFailure(int code, String message);

        void deleteOrderSucceed(String orderId);

        void deleteOrderFailure(String message);

        void cancelOrderSucceed(String orderId);

        void cancelOrderFailure(String message);
    }

    interface Presenter extends BasePresenter{

        /**
         * Order list kinds passed as the type argument; the completed-order fragment always sends
         * COMPLETE.
         */
        int SERVICEING = 0;

        int COMPLETE = 1;

        int SHARE = 2;

        void firstLoad(int pageSize,int type);

        void refresh(int pageSize,int type);

        void loadMore(int queryStart, int pageSize, String queryId, int type);

        void deleteOrder(String orderId);

        void cancelOrder(String orderId);

        @IntDef ({SERVICEING, COMPLETE, SHARE})
        @Retention (RetentionPolicy.SOURCE)
        @interface Type {}
    }
}
