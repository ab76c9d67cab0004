/*
 * Loads the product list for the repair-edit view through an injected GetProductList task and
 * turns its callbacks into view calls. The task's onStart shows progress. A reply with code "0"
 * (in any case) passes the list on and then signals success. Any other code, or a network error,
 * reports its message as a failure.
 */
package com.zaltetro.ycx.ui.editrepair;

import com.zaltetro.ycx.entity.GetProductListRspVO_V2_3;
import com.zaltetro.ycx.entity.RespondGetProductListRspVO_V2_3;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetProductList;

@Deprecated
public class EditRepairPresenter implements EditRepairContract.Presenter {
    private EditRepairContract.View mView;
    private GetProductList mGetProductList;

    public EditRepairPresenter(EditRepairContract.View mView,
                               GetProductList mGetProductList) {
        this.mView = mView;
        this.mGetProductList = mGetProductList;
    }

    @Override
    public void getProduct(int typeId) {
        mGetProductList.getProductList(typeId, new OnResultListener<RespondGetProductListRspVO_V2_3, NetworkError>() {
            @Override
            public void onStart() {
                mView.showLoadProductProgress();
            }

            @Override
            public void onSuccess(RespondGetProductListRspVO_V2_3 object) {
                // Success is judged only by the code string, and rtnValues is read only on this
                // branch.
                if (object.getCode().equalsIgnoreCase("0")) {
                    GetProductListRspVO_V2_3 rspVO = object.getRtnValues();
                    mView.loadProductSuccess(rspVO.getList());
                    mView.loadSuccess();
                } else {
                    mView.loadFailure(object.getMsg());
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                mView.loadFailure(error.getMessage());
            }
        });
    }

    /**
     * Nothing happens on start or destroy; a request is made only when the view calls getProduct.
     */
    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }
}
