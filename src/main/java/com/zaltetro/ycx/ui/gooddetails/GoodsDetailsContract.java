/*
 * Defines the view/presenter contract for the goods-details screen. The presenter loads the
 * product, recommended goods and the cart count, and reports each result back through paired
 * succeed/failure callbacks on the view.
 */
package com.zaltetro.ycx.ui.gooddetails;

import com.zaltetro.ycx.entity.RespondProductListV3;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.params.GetLikeProductParams;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

public interface GoodsDetailsContract {

    /**
     * viewIsVisible lets the presenter drop results that arrive after the screen is gone. Each
     * failure callback carries the numeric error code alongside a display message.
     */
    interface View extends BaseView<Presenter> {
        boolean viewIsVisible();
        void navigationToCommentMore();
        void navigationOrder();
        void navigationToLogin();
        void orderChoice();

        void getProductSucceed(RespondProductListV3 respond);
        void getProductFailure(int errorCode, String message);
        void getRecommendGoodsSucceed(List<SaleGoods> goods);
        void getRecommendGoodsFailure(int errorCode, String message);

        void shoppingCartChoice();
        void shoppingOrderChoice();
        void showShoppingCartNumber(int number);

        void navigationShoppingCart();
        void navigationToOnlineServer();
        void navigationCustomerServerPhone();

        void showProgress(String message);
        void hideProgress();
    }

    /**
     * Every method here is void, so results come back only through the View callbacks.
     */
    interface Presenter extends BasePresenter {
        void getShoppingCartNumber();
        void getProduct(GetProductParams params);
        void getRecommendGoods(GetLikeProductParams getProductParams);
    }
}
