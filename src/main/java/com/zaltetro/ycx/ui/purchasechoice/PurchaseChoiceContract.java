/*
 * Declares the MVP contract for the purchase choice screen. The presenter works out the processed
 * OrderProduct, its price, its description and a minimum price over the product types, and it adds
 * the choice to the cart. The view reports whether the cart add succeeded or failed and can open
 * image browsing.
 */
package com.zaltetro.ycx.ui.purchasechoice;

import com.zaltetro.ycx.entity.ProductType;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

public interface PurchaseChoiceContract {

    interface Presenter extends BasePresenter {

        /**
         * 获取处理结果
         */
        OrderProduct getOrderDealResult(OrderProduct orderProduct, int type, boolean isFullUpSpec);


        /**
         * 计算产品金额
         */
        float calculatePrice(OrderProduct orderDealResult, int type);

        /**
         * 添加到购物车
         */
        void addShoppingCart(OrderProduct orderDealResult, int choiceType, boolean isFulfil);


        /**
         * 获取选择的产品描述
         */
        String getSelectProductDescription(OrderProduct orderProduct);

        /**
         * 获取最小价钱简单处理
         */
        float getRepairMinPrice(List<ProductType> productTypeList);

    }

    /**
     * Both cart outcomes have their own callback, and only the failure callback carries a message.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 添加购物车成功
         */
        void addShoppingCartSucceed();

        /**
         * 添加购物车失败
         */
        void addShoppingCartFailure(String message);

        /**
         * Takes no arguments, so the view must already hold whatever it browses.
         */
        void navigationToImageBrowse();

    }

}
