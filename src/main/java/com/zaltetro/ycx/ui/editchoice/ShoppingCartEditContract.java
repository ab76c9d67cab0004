/*
 * Defines how the edit screen's view and its presenter talk to each other. The presenter loads
 * product types for an OrderProduct, first calling showLoadingState and then answering through
 * getProductSucceed or getProductFailure. It also computes the price, description and cheapest
 * repair price that the view uses to refresh its labels.
 */
package com.zaltetro.ycx.ui.editchoice;

import com.zaltetro.ycx.entity.ProductType;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

public interface ShoppingCartEditContract {
    interface View extends BaseView<Presenter> {
        void getProductSucceed(List<ProductType> data);

        /**
         * The fragment maps errorCode -1, -2, -3 and 0 to their own messages and any other value
         * to a generic one; -2 also makes the retry button delete the item.
         */
        void getProductFailure(int errorCode, String msg);

        /**
         * 显示加载状态
         */
        void showLoadingState(String msg);

        void navigationToImageBrowse();

    }

    interface Presenter extends BasePresenter {
        /**
         * 计算价格
         *
         * @param orderProduct
         * @param productNum   商品数量
         * @return
         */
        float calculatePrice(OrderProduct orderProduct, int productNum);

        /**
         * 获取数据
         *
         * @param orderProduct
         */
        void getProduct(OrderProduct orderProduct);

        /**
         * 获取描述
         *
         * @param orderProduct
         * @return
         */
        String getSelectProductDescription(OrderProduct orderProduct);

        /**
         * 获取最低维修价格
         *
         * @param productTypeList
         * @return
         */
        float getRepairMinPrice(List<ProductType> productTypeList);

    }
}
