/*
 * Loads the first-level type list for the category tab and passes the result to the view. The
 * constructor registers it with the view through setPresenter. getFirstTypeList asks the view to
 * show progress before the request starts. Replies reach the view only while one is attached, and
 * onDestroy detaches it.
 */
package com.zaltetro.ycx.ui.tabclass;

import com.zaltetro.ycx.entity.classtype.FirstTypeEntity;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetFirstTypeList;
import com.zaltetro.ycx.network2.task.imp.GetFirstTypeListImp;

import java.util.List;

public class TabClassPresenter implements TabClassContract.Presenter {

    private TabClassContract.View mView;
    private GetFirstTypeList mGetFirstTypeList;

    public TabClassPresenter(TabClassContract.View view) {
        this.mView = view;
        mGetFirstTypeList = new GetFirstTypeListImp();

        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getFirstTypeList() {
        mView.showProgress();
        mGetFirstTypeList.get(new OnResultListener<List<FirstTypeEntity>, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<FirstTypeEntity> firstTypeEntityList) {
                if (mView != null) {
                    mView.getFirstTypeListSucceed(firstTypeEntityList);
                }
            }

            @Override
            public void onFailure(NetworkError networkError) {
                if (mView != null) {
                    // The network error's code and message are passed on unchanged.
                    mView.getFirstTypeFailure(networkError.getErrorCode(), networkError.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mView = null;
    }
}
