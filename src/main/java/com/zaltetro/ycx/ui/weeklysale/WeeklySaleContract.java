/*
 * Declares the presenter and view pairing for the weekly sale screen. The Presenter loads,
 * refreshes or pages SaleGoods for an address and product, and the View receives each result
 * through a matching succeed or failure callback carrying an error number and message.
 */
package com.zaltetro.ycx.ui.weeklysale;

import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

public class WeeklySaleContract {
    interface View extends BaseView<Presenter> {

        /**
         * Fields in an interface are implicitly static and final, so PAGE_SIZE is one shared
         * constant of 10 for every implementer.
         */
        public static int PAGE_SIZE = 10;

        void firstLoadSucceed(List<SaleGoods> saleGoodsList);

        void firstLoadFailure(int errorNo, String strMsg);

        void refreshSucceed(List<SaleGoods> saleGoodsList);

        void refreshFailure(int errorNo, String strMsg);

        void loadMoreSucceed(List<SaleGoods> saleGoodsList);

        void loadMoreFailure(int errorNo, String strMsg);

        void showProgress(String msg);

        void hideProgress();

        boolean viewIsVisible();

    }

    interface Presenter extends BasePresenter {

        void firstLoad(AddressParams addressParams, String productId);

        void refresh(AddressParams addressParams, String productId);

        void loadMore(AddressParams addressParams, int start, String sortType);

    }
}
