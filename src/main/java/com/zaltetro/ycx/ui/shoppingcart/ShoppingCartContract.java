/*
 * Defines the MVP pair for the shopping cart. The view (implemented by ShoppingCartFragment)
 * receives data and outcomes, and the presenter takes user actions such as loading, selecting,
 * editing, deleting, checking prices and confirming orders. Each presenter request answers through
 * one or more of the view's callbacks. For example, verifyPrice ends in verifyPriceSucceed or
 * verifyPriceFailure, and deleteProduct ends in deleteSucceed or deleteFailure.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import com.jaltatia.mobile.leviathan.entity.PSCheckPriceRsp;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.respond.CheckPriceRespond;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

/**
 * 购物车界面MVP规范
 */
public interface ShoppingCartContract {

    /**
     * Presenter calls these back after asynchronous work, so an implementation must cope with
     * being called while not visible.
     */
    interface View extends BaseView<Presenter> {

        //显示加载窗
        void showProgress(String message);

        //销毁加载窗
        void hideProgress(String message);

        //显示商品数据
        void showGoods(List<OrderProduct> products);

        //更新某一条商品数据
        void updateSucceed(OrderProduct product);

        //更新某一条商品数据是被删除还是被修改  (有一个被删除的移除)
        void updateSucceed(OrderProduct oldProduct, OrderProduct newProduct);

        //删除成功
        void deleteSucceed(OrderProduct product);

        //删除失败
        void deleteFailure(OrderProduct product, String errorMessage);

        //价格检验成功回调
        void verifyPriceSucceed(List<CheckPriceRespond> pss);

        /**
         * The fragment treats errorCode -3 as a reason to open login; any other code shows a
         * message and reloads the goods.
         */
        void verifyPriceFailure(int errorCode, String errorInfo);

        //跳转到改型号页面
        void navigationToRepair(OrderProduct product);

        //跳转到去登录页面
        void navigationToLogin();

        //提交订单成功，跳转到提交订单页面
        void navigationToConfirmOrder(List<OrderProduct> products);

        //订单失败
        void confirmOrderFailure(String errorInfo);

        /**
         * Separate from the failure callbacks so presenter code can report plain messages without
         * choosing a screen.
         */
        void showToast(String toast);
    }

    /**
     * onDestroy, which the fragment calls when its view is destroyed, comes from BasePresenter
     * because it is not declared here.
     */
    interface Presenter extends BasePresenter {

        //获取商品数据
        void getGoods();

        //更新某一商品
        void updateProductToShoppingCart(OrderProduct product);

        //更新某一商品的数量(点击数字框调整数量)
        void updateProductNumber(OrderProduct product);

        //全选
        void selectAll();

        //取消全选
        void unSelectAll();

        //删除商品
        void deleteProduct(OrderProduct product);

        //更新选中状态
        void updateSelectState(List<OrderProduct> products);

        //更新当前选中项的校验后的价格
        void updateVerifyPrice(List<PSCheckPriceRsp> pss);

        //校验价格
        void verifyPrice();

        //提交订单信息
        void confirmOrder(List<OrderProduct> products);
    }
}
