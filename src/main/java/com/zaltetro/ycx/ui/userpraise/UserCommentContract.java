/*
 * Defines the view and presenter pair for the paged comment list. The view has one success
 * callback and one failure callback for each of the three loads: first load, pull-to-refresh and
 * load-more.
 */
package com.zaltetro.ycx.ui.userpraise;

import com.zaltetro.ycx.entity.RateInfo;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

public interface UserCommentContract {

    interface View extends BaseView<Presenter> {
        /**
         * The fragment passes this value as the page size to every load and also uses it to decide
         * whether another page exists.
         */
        int PAGE_SIZE = 20;
        void showProgress(String message);

        void firstLoadSucceed(List<RateInfo> xRateInfos);

        void firstLoadFailure(int errorCode, String msg);

        void refreshSucceed(List<RateInfo> xRateInfos);

        void refreshFailure(int errorCode, String msg);

        void loadMoreSucceed(List<RateInfo> xRateInfos);

        void loadMoreFailure(int errorCode, String msg);
    }

    interface Presenter extends BasePresenter {

        void firstLoad(int pageSize);

        void refresh(int pageSize);

        void loadMore(int pageSize, int listSize, String queryId);

    }
}
