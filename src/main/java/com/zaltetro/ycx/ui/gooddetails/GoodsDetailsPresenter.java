/*
 * Drives the goods-details view. The constructor registers itself with the view and creates the
 * product, recommendation and shopping-cart helpers. getProduct and getRecommendGoods start
 * asynchronous requests whose listeners forward results only while the view is non-null and
 * reports itself visible, so responses for a closed screen are dropped. The cart count is read
 * synchronously and pushed straight to the view.
 */
package com.zaltetro.ycx.ui.gooddetails;

import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.db.product.ShoppingCartHandle;
import com.zaltetro.ycx.db.product.ShoppingCartHandleImp;
import com.zaltetro.ycx.entity.RespondProductListV3;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.params.GetLikeProductParams;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetLikeProductList;
import com.zaltetro.ycx.network2.task.GetProductListV3;
import com.zaltetro.ycx.network2.task.imp.GetLikeProductListImp;
import com.zaltetro.ycx.network2.task.imp.GetProductListV3Imp;

import java.util.List;

public class GoodsDetailsPresenter implements GoodsDetailsContract.Presenter {
    private GoodsDetailsContract.View mView;

    private GetProductListV3 mGetProductListV3;
    private GetLikeProductList mGetLikeProductList;
    private ShoppingCartHandle mShoppingCartHandle;

    public GoodsDetailsPresenter(GoodsDetailsContract.View view) {
        mView = view;
        // Binds the view to this presenter before any request can start, so the view can call the
        // presenter as soon as construction ends.
        view.setPresenter(this);

        mGetProductListV3 = new GetProductListV3Imp();
        mGetLikeProductList = new GetLikeProductListImp();
        // Built from the application-wide context rather than from the view.
        mShoppingCartHandle = new ShoppingCartHandleImp(PSApplication.getContext());
    }

    @Override
    public void start() {

    }

    @Override
    public void getShoppingCartNumber() {
        // A synchronous read whose total, zero included, is shown unchanged.
        int productSumNumber = mShoppingCartHandle.getProductSumNumber();
        mView.showShoppingCartNumber(productSumNumber);
    }

    @Override
    public void getProduct(GetProductParams params) {
        // The progress message is shown before the request starts. Hiding it is left to the view's
        // result handlers.
        mView.showProgress("加载中...");
        mGetProductListV3.getProductList(params, new OnResultListener<RespondProductListV3, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(RespondProductListV3 respond) {
                if (mView != null && mView.viewIsVisible()) {
                    mView.getProductSucceed(respond);
                }
            }

            @Override
            public void onFailure(NetworkError noBindError) {
                if (mView != null && mView.viewIsVisible()) {
                    String massage;
                    // Error code 0 becomes a network-connection message. Code -2 becomes a
                    // product-not-found, possibly-delisted message. Any other code keeps the
                    // error's own message, and the code itself is passed on unchanged.
                    switch (noBindError.getErrorCode()) {
                        case 0:
                            massage = "网络连接错误";
                            break;
                        case -2:
                            massage = "没有找到该商品，该商品可能下架了";
                            break;
                        default:
                            massage = noBindError.getMessage();
                            break;
                    }

                    mView.getProductFailure(noBindError.getErrorCode(), massage);
                }
            }
        });
    }

    @Override
    public void getRecommendGoods(GetLikeProductParams getProductParams) {
        mGetLikeProductList.getProduct(getProductParams, new OnResultListener<List<SaleGoods>, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<SaleGoods> saleGoods) {
                // Same visibility guard as getProduct, but recommendation errors pass the raw
                // message with no code mapping.
                if (mView != null && mView.viewIsVisible())
                {
                    mView.getRecommendGoodsSucceed(saleGoods);
                }
            }

            @Override
            public void onFailure(NetworkError noBindError) {
                if (mView != null && mView.viewIsVisible())
                {
                    mView.getRecommendGoodsFailure(noBindError.getErrorCode(), noBindError.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
    }
}
