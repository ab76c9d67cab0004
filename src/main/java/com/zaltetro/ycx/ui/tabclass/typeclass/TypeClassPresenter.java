/*
 * Fetches the type list for a user and address and hands the result back to a view. The
 * constructor pairs the two by registering itself on the view. getTypeList shows progress, runs
 * the request and routes success or failure to the view, but only while the view reports itself
 * visible. start and onDestroy do nothing.
 */
package com.zaltetro.ycx.ui.tabclass.typeclass;

import com.zaltetro.ycx.entity.classtype.TypeEntity;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetTypeList;
import com.zaltetro.ycx.network2.task.imp.GetTypeListImp;

import java.util.List;

public class TypeClassPresenter implements TypeClassContract.Presenter {

    private TypeClassContract.View mView;
    private GetTypeList mGetTypeList;

    /**
     * Because setPresenter is called inside the constructor, the view already holds this presenter
     * when the constructor returns.
     */
    public TypeClassPresenter(TypeClassContract.View view){
        mView = view;
        mGetTypeList = new GetTypeListImp();
        mView.setPresenter(this);
    }


    @Override
    public void getTypeList(String userId, AddressParams param) {
        mView.showProgress();
        mGetTypeList.get(userId, param, new OnResultListener<List<TypeEntity>, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<TypeEntity> result) {
                // A result that arrives while the view is not visible is dropped, and the failure
                // branch does the same.
                if (mView.isVisible()) {
                    mView.getTypeListSucced(result);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView.isVisible()) {
                    mView.getTypeListFailure(error.getErrorCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }

}
