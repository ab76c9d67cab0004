/*
 * Mediates between the weekly sale view and a GetWeeklySale network task for three requests: first
 * load, refresh and load more, each with a page size of 10. The constructor registers itself with
 * the view through setPresenter, so the view gets its presenter just by constructing this class.
 * Each result reaches the view only while isVisible holds; otherwise it is dropped. Failures pass
 * on the error's code and message, except for load more, which substitutes a fixed retry prompt.
 */
package com.zaltetro.ycx.ui.weeklysale;

import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetWeeklySale;
import com.zaltetro.ycx.network2.task.imp.GetWeeklySaleImp;

import java.util.List;

public class WeeklySalePresenter implements WeeklySaleContract.Presenter {
    /**
     * The fragment compares list sizes against 10 to decide whether more pages exist, so changing
     * this value also means changing those checks.
     */
    private final int PAGE_SIZE = 10;

    private WeeklySaleContract.View mView;
    private GetWeeklySale mGetWeeklySale;

    public WeeklySalePresenter(WeeklySaleContract.View view) {
        mGetWeeklySale = new GetWeeklySaleImp();
        mView = view;
        // This call hands the presenter to the view before construction finishes; both fields are
        // already assigned by then, so calls made from setPresenter would work.
        mView.setPresenter(this);
    }

    @Override
    public void firstLoad(AddressParams addressParams, String firstTypeId) {

        mGetWeeklySale.firstLoad(addressParams, PAGE_SIZE, firstTypeId, new OnResultListener<List<SaleGoods>, NetworkError>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<SaleGoods> weeklySaleList) {
                if (isVisible()) {
                    mView.firstLoadSucceed(weeklySaleList);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (isVisible()) {
                    mView.firstLoadFailure(error.getErrorCode(), error.getMessage());
                }
            }
        });

    }

    @Override
    public void refresh(AddressParams addressParams, String firstTypeId) {
        mGetWeeklySale.refresh(addressParams, PAGE_SIZE, firstTypeId, new OnResultListener<List<SaleGoods>, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<SaleGoods> weeklySaleList) {
                if (isVisible()) {
                    mView.refreshSucceed(weeklySaleList);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (isVisible()) {
                    mView.refreshFailure(error.getErrorCode(), error.getMessage());
                }
            }
        });

    }

    @Override
    public void loadMore(AddressParams addressParams, int page, String firstTypeId) {
        // page is passed through unchanged; the fragment supplies its current item count.
        mGetWeeklySale.loadMore(addressParams, page, PAGE_SIZE,firstTypeId, new OnResultListener<List<SaleGoods>, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<SaleGoods> weeklySaleList) {
                if (isVisible()) {
                    mView.loadMoreSucceed(weeklySaleList);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (isVisible()) {
                    // The server's message is replaced by a fixed prompt that the fragment shows
                    // on its tappable error footer.
                    mView.loadMoreFailure(error.getErrorCode(), "加载失败，点击重新加载");
                }
            }
        });
    }


    /**
     * A null view, or one that reports itself not visible, makes each callback discard its result.
     */
    private boolean isVisible() {
        return mView != null && mView.viewIsVisible();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void start() {
    }

}
