/*
 * Defines the view and presenter pair for the older praise list of GSRateInfo items. Unlike the
 * comment contract, the page size is declared on the presenter, and the view also offers
 * hideProgress and showToast.
 */
package com.zaltetro.ycx.ui.userpraise;

import com.jaltatia.mobile.leviathan.entity.GSRateInfo;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

@Deprecated
public interface UserPriseContract {

    interface View extends BaseView<Presenter> {
        void showProgress(String message);

        void hideProgress();

        void firstLoadSucceed(List<GSRateInfo> xRateInfos);

        void refreshSucceed(List<GSRateInfo> xRateInfos);

        void showToast(String msg);

        void refreshFailure(int errorCode, String msg);

        void loadMoreSucceed(List<GSRateInfo> xExtendRateInfos);

        void loadMoreFailure(int errorCode, String msg);
    }

    interface Presenter extends BasePresenter {
        int PAGE_SIZE = 20;

        void firstLoad();

        void refresh();

        void loadMore(int listSize, String queryId);

    }
}
