/*
 * Declares the product attribute screen's view and presenter. The presenter loads a product list
 * by id, reads the product count, and adds a quantity with chosen attributes to the shopping car
 * or orders it. The view answers with attributes, cart state, counts, banners, load status and
 * navigation.
 */
package com.zaltetro.ycx.ui.product;

import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.zaltetro.ycx.entity.BannerVO;
import com.zaltetro.ycx.entity.FirstLevelListVO;
import com.zaltetro.ycx.entity.ProductVOAttrVO;
import com.zaltetro.ycx.mvp.BasePresenter;
import com.zaltetro.ycx.mvp.BaseView;

import java.util.List;

public interface ProductAttributeContract {

    interface View extends BaseView<Presenter> {

        /**
         * 导航到购物车
         */
        void navigationToShoppingCar();

        /**
         * 导航到登录
         */
        void navigationToLogin();

        void navigationToOrder(PSProductInfo psProductInfo);

        void navigationToBack();

        void openPictureBrowse();
        /**
         * 显示商品属性的界面
         */
        void showAttribute(FirstLevelListVO fistLevelListVO);

        /**
         * 展示购物车状态
         *
         * @param isHaveProduct 购物车时候有商品
         */
        void showShoppingCarState(boolean isHaveProduct);

        void showProductNumber(int number);

        void showLoadProductListProgress();

        void loadSucceed();

        void loadFailure(String errorMsg);

        void showBannerVO(List<BannerVO> bannerVOList);

    }

    interface Presenter extends BasePresenter {
        void getProductList(int productId);

        /**
         * Takes the same quantity, product and attribute list as order, so one selection can feed
         * either action.
         */
        void addToShoppingCar(int number, PSProductInfo psProductInfo, List<ProductVOAttrVO>vos);

        /**
         * Its result reaches the view through showProductNumber.
         */
        void getProductNumber();

        /**
         * Needs the same arguments as addToShoppingCar, and the view's navigationToOrder takes
         * only the PSProductInfo.
         */
        void order(int number, PSProductInfo psProductInfo, List<ProductVOAttrVO> vos);
    }


}
