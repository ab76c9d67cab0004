/*
 * Runs the three list requests for the today-recommend screen through a GetToadyRecommend task and
 * routes each result to the view. Every request passes the shared page size, and load more also
 * passes the start offset supplied by the view. Results are delivered only while the view reports
 * itself visible, so callbacks that arrive after the screen is gone change nothing.
 */
package com.zaltetro.ycx.ui.recommend;

import com.zaltetro.ycx.entity.RespondToadyRecommend;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetToadyRecommend;
import com.zaltetro.ycx.network2.task.imp.getToadyRecommendImp;

public class TodayRecommendListPresenter implements TodayRecommendListContract.Presenter {

    private TodayRecommendListContract.View mView;
    private GetToadyRecommend mGetToadyRecommend;
    /**
     * Copied from the contract's PAGE_SIZE so request sizes match the view's rule for detecting
     * the last page.
     */
    private final int PAGE_SIZE;

    /**
     * The constructor registers this presenter on the view through setPresenter, so creating it is
     * the only wiring step the view needs.
     */
    public TodayRecommendListPresenter(TodayRecommendListContract.View view){
        mView = view;
        mGetToadyRecommend = new getToadyRecommendImp();
        PAGE_SIZE = TodayRecommendListContract.View.PAGE_SIZE;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }

    private boolean isVisible(){
        // A null-safe check of the view's own visibility rule; every success and failure callback
        // below passes through it.
        return mView != null && mView.viewIsVisible();
    }

    @Override
    public void firstLoad(AddressParams addressParams, String firstTypeId) {
        mGetToadyRecommend.firstLoad(addressParams, PAGE_SIZE, firstTypeId, new OnResultListener<RespondToadyRecommend, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(RespondToadyRecommend respondToadyRecommend) {
                if(isVisible()){
                    mView.firstLoadSucceed(respondToadyRecommend);
                }
            }

            @Override
            public void onFailure(NetworkError networkError) {
                if(isVisible()){
                    // The error code and message are taken from the NetworkError and passed on
                    // unchanged.
                    mView.firstLoadFailure(networkError.getErrorCode(), networkError.getMessage());
                }
            }
        });
    }

    @Override
    public void refresh(AddressParams addressParams, String firstTypeId) {
        mGetToadyRecommend.refresh(addressParams, PAGE_SIZE, firstTypeId, new OnResultListener<RespondToadyRecommend, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(RespondToadyRecommend respondToadyRecommend) {
                if(isVisible()){
                    mView.refreshSucceed(respondToadyRecommend);
                }
            }

            @Override
            public void onFailure(NetworkError networkError) {
                if(isVisible()){
                    mView.refreshFailure(networkError.getErrorCode(), networkError.getMessage());
                }
            }
        });
    }

    @Override
    public void loadMore(AddressParams addressParams, int start, String firstTypeId) {
        // Unlike the other two requests, this one includes the start offset, which the fragment
        // takes from the adapter's item count.
        mGetToadyRecommend.loadMore(addressParams, start, PAGE_SIZE, firstTypeId, new OnResultListener<RespondToadyRecommend, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(RespondToadyRecommend respondToadyRecommend) {
                if(isVisible()){
                    mView.loadMoreSucceed(respondToadyRecommend);
                }
            }

            @Override
            public void onFailure(NetworkError networkError) {
                if(isVisible()){
                    mView.loadMoreFailure(networkError.getErrorCode(), networkError.getMessage());
                }
            }
        });
    }
}
