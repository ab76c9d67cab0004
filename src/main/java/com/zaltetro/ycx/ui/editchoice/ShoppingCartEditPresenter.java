/*
 * Loads the product types for an item's first-level type and computes the price, description and
 * cheapest repair price that the edit screen shows. getProduct first looks in ACache under the
 * first type id and, on a hit, answers synchronously from the Gson-decoded entry. Otherwise it
 * requests the list over the network and caches the result as JSON for CACHE_TIME seconds. The
 * constructor registers the presenter with the view, so creating it is enough to connect both
 * sides; start and onDestroy do nothing.
 */
package com.zaltetro.ycx.ui.editchoice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.Product;
import com.zaltetro.ycx.entity.ProductAttr;
import com.zaltetro.ycx.entity.ProductType;
import com.zaltetro.ycx.entity.RespondProductListV3;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductAttr;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetProductListV3;
import com.zaltetro.ycx.network2.task.imp.GetProductListV3Imp;
import com.zaltetro.ycx.util.ACache;
import com.zaltetro.ycx.util.Arith;
import com.zaltetro.ycx.util.EUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShoppingCartEditPresenter implements ShoppingCartEditContract.Presenter {
    private ShoppingCartEditContract.View mView;
    private GetProductListV3 mGetProductListV3;
    /**
     * How long a cached product list is kept, in seconds, as passed to ACache.put.
     */
    public static final int CACHE_TIME = 1800;


    public ShoppingCartEditPresenter(ShoppingCartEditContract.View view) {
        mView = view;
        // Hands this presenter to the view, which stores it as its presenter before the
        // constructor returns.
        mView.setPresenter(this);

        mGetProductListV3 = new GetProductListV3Imp();
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void getProduct(OrderProduct orderProduct) {
        mView.showLoadingState("加载中....");
        //request data
        final String firstTypeId = orderProduct.getFirstTypeId();
        // The cache key is the raw first type id, so every item with the same first type shares
        // one cached list. When nothing is cached the string is null, Gson returns null for it,
        // and the network path runs.
        String cache = ACache.get(PSApplication.getContext()).getAsString(firstTypeId);
        Gson gson = new Gson();
        RespondProductListV3 cacheData = gson.fromJson(cache, RespondProductListV3.class);
        if (cacheData != null) {
            // A cache hit answers the view inside this call and skips the network request
            // completely.
            mView.getProductSucceed(cacheData.getTypeList());
            return;
        }


        GetProductParams getProductParams = new GetProductParams();
        getProductParams.setFirstTypeId(firstTypeId);

        mGetProductListV3.getProductList(getProductParams, new OnResultListener<RespondProductListV3, NetworkError>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(RespondProductListV3 data) {
                mView.getProductSucceed(data.getTypeList());
                if (data != null) {
                    cacheData(firstTypeId, data);
                }
            }


            @Override
            public void onFailure(NetworkError error) {
                // The error code reaches the view unchanged, and the view chooses its message and
                // the retry behaviour from it.
                mView.getProductFailure(error.getErrorCode(), error.getMessage());
            }
        });
    }

    private void cacheData(String firstTypeId, RespondProductListV3 data) {
        Gson gson = new Gson();
        String s = gson.toJson(data);
        ACache.get(PSApplication.getContext()).put(firstTypeId, s, CACHE_TIME);
    }

    @Override
    public float calculatePrice(OrderProduct orderProduct, int productNum) {

        // Without attributes, the price is the product price times the count; for example, 12.5
        // with count 2 gives 25.0. With attributes, each one adds its first-level price when it
        // has no second attribute id and only its second-level price otherwise. The sum is then
        // multiplied by the count: a first-level 10 and a second-level 5 with count 3 give 45.
        List<OrderProductAttr> productAttrsList = orderProduct.getAttrList();
        // 判断购物车里面是否有
        if (productAttrsList == null || productAttrsList.isEmpty()) {
            return Arith.mul(EUtils.checkFloatValue(orderProduct.getProductPrice()), productNum).floatValue();
        } else {
            // The two sums are kept apart in BigDecimal and converted to float once, after the
            // multiplication.
            BigDecimal allSecondValue = new BigDecimal(0);
            BigDecimal allOneValue = new BigDecimal(0);
            for (OrderProductAttr p : productAttrsList) {
                if (TextUtils.isEmpty(p.getSecondAttrId())) {
                    allOneValue = allOneValue.add(new BigDecimal(EUtils.checkFloatNullStr(p.getAttrPrice())));
                } else {
                    allSecondValue = allSecondValue.add(new BigDecimal(EUtils.checkFloatNullStr(p.getSecondAttrPrice())));
                }
            }

            BigDecimal b2 = allSecondValue.add(allOneValue).multiply(new BigDecimal(productNum));

            return b2.floatValue();
        }
    }

    @Override
    public String getSelectProductDescription(OrderProduct orderProduct) {
        // Starts with the type name, then non-service attributes, then service attributes
        // (typeFlag "0"). An attribute whose productAttrNumber is above 1 also gets its first and
        // second attribute names; for example, type "A" with product "B", attribute name "C" and
        // productAttrNumber 2 gives "A B-C".
        StringBuilder builder = new StringBuilder();
        StringBuilder builder2 = new StringBuilder();
        List<OrderProductAttr> productAttrsList = orderProduct.getAttrList();
        String productTypeName = EUtils.checkNullStr(orderProduct.getTypeName());
        if (productAttrsList == null || productAttrsList.isEmpty()) {
            //为空显示商品名称
            return productTypeName + " " + EUtils.checkNullStr(orderProduct.getProductName());
        } else {
            for (OrderProductAttr p : productAttrsList) {
                if (TextUtils.equals(p.getTypeFlag(), "0")) {
                    //　以服务代价
                    builder2.append(p.getProductName());//被加商品的名称
                    if (!TextUtils.isEmpty(p.getAttrName())) {
                        builder2.append("-").append(p.getAttrName());//被加商品的一级属性
                    }
                    if (!TextUtils.isEmpty(p.getSecondAttrName())) {
                        builder2.append("-").append(p.getSecondAttrName()); //被加商品的二级属性
                    }
                    builder2.append(" ");
                } else {
                    if (p.getProductAttrNumber() > 1) {
                        builder.append(p.getProductName());
                        if (!TextUtils.isEmpty(p.getAttrName())) {
                            builder.append("-").append(p.getAttrName());//被加商品的一级属性
                        }
                        if (!TextUtils.isEmpty(p.getSecondAttrName())) {
                            builder.append("-").append(p.getSecondAttrName()); //被加商品的二级属性
                        }
                    } else {
                        builder.append(p.getProductName());//被加商品的名称
                    }
                    builder.append(" ");
                }

            }
        }
        // trim removes the trailing space left after the last entry, and the leading space when
        // the type name is empty.
        return (productTypeName + " " + builder.toString() + builder2.toString()).trim();
    }

    @Override
    public float getRepairMinPrice(List<ProductType> productTypeList) {
        // Returns 0 when there are no types. Otherwise it uses the last product type whose flag is
        // "0" and returns 0 if none has that flag.
        if (productTypeList == null) {
            return 0;
        }
        ProductType productType = null;
        for (ProductType p : productTypeList) {
            if (TextUtils.equals(p.getFlag(), "0")) {
                productType = p;
            }
        }
        if (productType == null) {
            return 0;
        }
        List<Product> productList = productType.getProductList();
        if (productList == null) {
            return 0;
        }
        List<Float> allValue = new ArrayList<>();
        // A product with attributes adds each attribute's price in place of its own price; for
        // example, a product at 50 and another with attributes at 30 and 40 give 30.
        for (Product p : productList) {
            List<ProductAttr> productAttrList = p.getProductAttrList();
            if (productAttrList == null || productAttrList.isEmpty()) {
                allValue.add(EUtils.checkFloatValue(p.getProductPrice()));
            } else {
                for (ProductAttr productAttr : productAttrList) {
                    allValue.add(EUtils.checkFloatValue(productAttr.getAttrPrice()));
                }
            }
        }

        // Collections.min throws on an empty list, so no prices gives 0.
        if (allValue.isEmpty()) {
            return 0;
        }
        return Collections.min(allValue);
    }

}
