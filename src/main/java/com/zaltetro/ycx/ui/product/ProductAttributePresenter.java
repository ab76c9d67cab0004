/*
 * Drives the product attribute screen. It reads the shopping cart count from a MangerShoppingCart.
 * It fetches banners and the attribute list for a product type through GetProductListV4, using the
 * last known map location. It also turns a chosen product and its attribute selections into a
 * PSProductInfo, which it either stores in the cart or hands to the view for ordering. The
 * constructor registers the presenter with the view, so the view holds it before start is called.
 * Network results return through a listener to view callbacks, and onDestroy unsubscribes both
 * list tasks.
 */
package com.zaltetro.ycx.ui.product;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.GetProductListRspVO_V2_3;
import com.zaltetro.ycx.entity.ProductAttrVO;
import com.zaltetro.ycx.entity.ProductVO2;
import com.zaltetro.ycx.entity.ProductVOAttrVO;
import com.zaltetro.ycx.entity.RespondGetProductListRspVO_V2_3;
import com.zaltetro.ycx.model.LocationService;
import com.zaltetro.ycx.model.MangerShoppingCart;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetProductList;
import com.zaltetro.ycx.network2.task.GetProductListV4;

import java.util.ArrayList;
import java.util.List;

public class ProductAttributePresenter implements
        ProductAttributeContract.Presenter {

    private ProductAttributeContract.View view;

    private GetProductList mGetProductList;//商品列表相关
    private GetProductListV4 mGetProductListV4;//商品列表相关
    private MangerShoppingCart mMangerShoppingCart;//处理商品相关

    /**
     * Either task may be passed as null; onDestroy checks for that. The cart helper is built here
     * from the application context.
     */
    public ProductAttributePresenter(ProductAttributeContract.View view,
                                     GetProductListV4 mGetProductListV4, GetProductList mGetProductList) {
        this.view = view;
        this.mGetProductList = mGetProductList;
        this.mGetProductListV4 = mGetProductListV4;
        view.setPresenter(this);
        mMangerShoppingCart = new MangerShoppingCart(PSApplication.getContext());
    }

    /**
     * Pushes the current cart count to the view. getProductNumber does the same when the view asks
     * for it later.
     */
    @Override
    public void start() {
        int productNumber = mMangerShoppingCart.getProductNumber();
        view.showProductNumber(productNumber);
    }

    @Override
    public void getProductNumber() {
        int productNumber = mMangerShoppingCart.getProductNumber();
        view.showProductNumber(productNumber);
    }

    @Override
    public void getProductList(int typeId) {

        final String cityCode;
        final String province;
        final String adCode;

        // There may be no last location. In that case the city code, province and area code are
        // all passed to the request as null.
        AMapLocation aMapLocation = LocationService.getLastLocation();

        if (aMapLocation != null) {
            cityCode = aMapLocation.getCityCode();
            province = aMapLocation.getProvince();
            adCode = aMapLocation.getAdCode();
        } else {
            cityCode = null;
            province = null;
            adCode = null;
        }

        mGetProductListV4.getProductList(typeId, cityCode, province, adCode, new OnResultListener<RespondGetProductListRspVO_V2_3, NetworkError>() {
            @Override
            public void onStart() {
                view.showLoadProductListProgress();
            }

            @Override
            public void onSuccess(RespondGetProductListRspVO_V2_3 response) {
                GetProductListRspVO_V2_3 rspVO_v2_3 = response.getRtnValues();
                //--- 显示广告VO
                view.showBannerVO(rspVO_v2_3.getBannerList());
                // Banners go to the view first, then the attribute list. loadSucceed is signalled
                // only after both have been delivered.
                view.showAttribute(rspVO_v2_3.getList());
                view.loadSucceed();
            }

            @Override
            public void onFailure(NetworkError e) {
                // Only the error message reaches the view.
                view.loadFailure(e.getMessage());
            }
        });
    }

    @Override
    public void addToShoppingCar(int type, PSProductInfo psProductInfo, List<ProductVOAttrVO> list) {
        //--- 处理商品信息
        PSProductInfo productInfo = dealProductInfo(type, psProductInfo, list);
        // The cart receives the product already converted by dealProductInfo, together with the
        // same type. The view shows the boolean result of the add.
        boolean addResult = mMangerShoppingCart.addShoppingCart(productInfo, type);
        view.showShoppingCarState(addResult);
    }

    @Override
    public void order(int type, PSProductInfo psProductInfo, List<ProductVOAttrVO> list) {
        //--- 处理商品信息
        PSProductInfo productInfo = dealProductInfo(type, psProductInfo, list);
        // Uses the same conversion as adding to the cart, but nothing is stored; the view
        // navigates with the converted product.
        view.navigationToOrder(productInfo);
    }

    @Override
    public void onDestroy() {
        // Each task is unsubscribed only if it was supplied, so a presenter built with a null task
        // can still be destroyed.
        if (mGetProductList != null) {
            mGetProductList.unSubscribe();
        }
        if (mGetProductListV4 != null) {
            mGetProductListV4.unSubscribe();
        }
    }

    /**
     * 处理商品信息保存
     */
    private PSProductInfo dealProductInfo(int type, PSProductInfo psProductInfo, List<ProductVOAttrVO> list) {
        // Mutates and returns the very object passed in. Price and image are first copied into the
        // product fields that the cart and order paths use.
        psProductInfo.setProductPrice(psProductInfo.getPrice());
        psProductInfo.setProductImg(psProductInfo.getImgUrl());
        // Type 1 builds a bundle. Each selected attribute becomes one PSProductAttrInfo holding
        // the attribute's id, name and price, its parent product's id and name, and the main
        // product's price.
        if (type == 1) {
            List<PSProductAttrInfo> psProductAttrInfos = new ArrayList<>();
            for (ProductVOAttrVO attr : list) {
                PSProductAttrInfo info = new PSProductAttrInfo();
                ProductVO2 productVO2 = attr.getProductVO2();
                ProductAttrVO productAttrVO = attr.getProductAttrVO();
                info.setAttrId(productAttrVO.getAttrId());
                info.setAttrName(productAttrVO.getAttrName());
                info.setAttrPrice(productAttrVO.getAttrPrice());
                info.setProductId(productVO2.getProductId());
                info.setProductName(productVO2.getProductName());
                info.setProductPrice(psProductInfo.getProductPrice());
                psProductAttrInfos.add(info);
            }

            // When the main product has an id, it is added as one more entry. Its id, name and
            // price fill the attribute slots, and its attribute id and name fill the product
            // slots. For example, two selections plus a product id give three entries.
            if (!TextUtils.isEmpty(psProductInfo.getProductId())) {
                PSProductAttrInfo productAttrInfo = new PSProductAttrInfo();
                productAttrInfo.setAttrId(psProductInfo.getProductId());
                productAttrInfo.setAttrName(psProductInfo.getProductName());
                productAttrInfo.setAttrPrice(psProductInfo.getProductPrice());
                productAttrInfo.setProductId(psProductInfo.getAttrId());
                productAttrInfo.setProductName(psProductInfo.getAttrName());
                psProductAttrInfos.add(productAttrInfo);
            }

            // The bundle gets a placeholder image, and its own product id and attribute id are
            // cleared.
            psProductInfo.setAttrList(psProductAttrInfos);
            psProductInfo.setImgUrl("default.png");
            psProductInfo.setProductImg("default.png");
            psProductInfo.setProductId(null);
            psProductInfo.setAttrId(null);
        }
        // For every type, the top-level attribute id, name and price are cleared before the object
        // is returned.
        psProductInfo.setAttrId(null);
        psProductInfo.setAttrName(null);
        psProductInfo.setAttrPrice(null);
        return psProductInfo;
    }

}
