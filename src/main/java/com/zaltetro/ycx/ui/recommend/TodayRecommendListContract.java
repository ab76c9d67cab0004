/*
 * Declares the contract between the today-recommend list screen and its presenter: the presenter
 * runs first load, pull-to-refresh and load-more requests, and reports each outcome to the
 * matching success or failure callback on the view. PAGE_SIZE, 10, is the page length both sides
 * use to request data and to decide when no more pages remain.
 */
package com.zaltetro.ycx.ui.recommend;

import com.zaltetro.ycx.entity.RespondToadyRecommend;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

public interface TodayRecommendListContract {

    interface View extends BaseView<Presenter> {

        int PAGE_SIZE = 10;

        boolean viewIsVisible();

        void showProgress(String title);

        void hildeProgress();

        void firstLoadSucceed(RespondToadyRecommend todayRecommend);

        void firstLoadFailure(int code, String msg);

        void refreshSucceed(RespondToadyRecommend todayRecommend);

        void refreshFailure(int code, String msg);

        void loadMoreSucceed(RespondToadyRecommend todayRecommend);

        void loadMoreFailure(int code, String msg);
    }

    interface Presenter extends BasePresenter{

        void firstLoad(AddressParams addressParams, String fitstTypeId);

        void refresh(AddressParams addressParams, String fitstTypeId);

        void loadMore(AddressParams addressParams, int start, String fitstTypeId);
    }
}
