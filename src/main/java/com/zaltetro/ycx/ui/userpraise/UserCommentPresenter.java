/*
 * Runs the three comment requests through GetUserCommentImp, adding the ids fixed at construction,
 * and passes each result or error to the view. Every callback checks mView, which onDestroy
 * clears, so a response that arrives after teardown is dropped. Only firstLoad asks the view for a
 * progress state. refresh and loadMore report only through their own success and failure
 * callbacks.
 */
package com.zaltetro.ycx.ui.userpraise;

import com.zaltetro.ycx.entity.RateInfo;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetUserComment;
import com.zaltetro.ycx.network2.task.imp.GetUserCommentImp;

import java.util.List;

public class UserCommentPresenter implements UserCommentContract.Presenter {

    private UserCommentContract.View mView;
    private GetUserComment mGetUserComment;
    private String mFirstTypeId;
    private String mProductId;
    private String mProductAttrId;

    /**
     * The ids are stored before the presenter registers itself with the view, so any load the view
     * starts afterwards uses them.
     */
    public UserCommentPresenter(UserCommentContract.View view, String firstTypeId, String productId, String productAttrId) {
        mFirstTypeId = firstTypeId;
        mProductId = productId;
        mProductAttrId = productAttrId;
        mGetUserComment = new GetUserCommentImp();
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void firstLoad(int pageSize) {
        mView.showProgress("正在加载中...");
        mGetUserComment.firstLoad(pageSize, mFirstTypeId, mProductId, mProductAttrId, new OnResultListener<List<RateInfo>, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<RateInfo> result) {
                if (mView != null) {
                    mView.firstLoadSucceed(result);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.firstLoadFailure(error.getErrorCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void refresh(int pageSize) {
        mGetUserComment.refresh(pageSize, mFirstTypeId, mProductId, mProductAttrId, new OnResultListener<List<RateInfo>, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<RateInfo> result) {
                if (mView != null) {
                    mView.refreshSucceed(result);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.refreshFailure(error.getErrorCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void loadMore(int pageSize, int listSize, String queryId) {
        // The task takes the list size before the page size, which is the reverse of this method's
        // parameter order, so keep that order when editing this call.
        mGetUserComment.loadMore(listSize, pageSize, queryId, mFirstTypeId, mProductId, mProductAttrId, new OnResultListener<List<RateInfo>, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<RateInfo> result) {
                if (mView != null) {
                    mView.loadMoreSucceed(result);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.loadMoreFailure(error.getErrorCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        // Only the view reference is cleared. Requests already started still complete, and their
        // callbacks then find mView null.
        mView = null;
    }
}
