/*
 * Does the pricing, description and cart work for the purchase-choice view. The constructor
 * registers itself with the view and opens the shopping cart store on the application context.
 * addShoppingCart and getOrderDealResult both clone the given OrderProduct and set its quantity,
 * repair index and total amount from calculatePrice. addShoppingCart then stores the copy and
 * reports the outcome to the view, while getOrderDealResult returns it.
 * getSelectProductDescription and getRepairMinPrice only read their inputs.
 */
package com.zaltetro.ycx.ui.purchasechoice;

import android.text.TextUtils;

import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.db.product.ShoppingCartHandle;
import com.zaltetro.ycx.db.product.ShoppingCartHandleImp;
import com.zaltetro.ycx.entity.Product;
import com.zaltetro.ycx.entity.ProductAttr;
import com.zaltetro.ycx.entity.ProductType;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductAttr;
import com.zaltetro.ycx.entity.order.OrderUtils;
import com.zaltetro.ycx.util.Arith;
import com.zaltetro.ycx.util.EUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseChoicePresenter implements PurchaseChoiceContract.Presenter {
    private PurchaseChoiceContract.View mView;
    private ShoppingCartHandle shoppingCartHandle;

    public PurchaseChoicePresenter(PurchaseChoiceContract.View view) {
        this.mView = view;
        view.setPresenter(this);
        shoppingCartHandle = new ShoppingCartHandleImp(PSApplication.getContext());
    }

    @Override
    public void start() {

    }

    @Override
    public void addShoppingCart(OrderProduct orderProduct, int number, boolean isRepair) {
        // Quantity, index and amount are set on the object returned by clone() rather than on the
        // argument.
        try {
            orderProduct = orderProduct.clone();
        } catch (CloneNotSupportedException e) {
            mView.addShoppingCartFailure(e.getMessage());
            orderProduct = null;
        }
        orderProduct.setProductNum(String.valueOf(number));
        // Repair items are marked with index 1; other items keep the index they were cloned with.
        if (isRepair) {
            orderProduct.setIndex(1);
        }
        float price = calculatePrice(orderProduct, number);
        // The amount is the total for the quantity, stored as a float string: a single price of
        // 12.5 and number 3 give "37.5".
        orderProduct.setProductAmount(String.valueOf(price));
        if (shoppingCartHandle.add(orderProduct)) {
            mView.addShoppingCartSucceed();
        } else {
            mView.addShoppingCartFailure("加入购物车失败");
        }
    }

    @Override
    public OrderProduct getOrderDealResult(OrderProduct orderProduct, int number, boolean isRepair) {
        try {
            orderProduct = orderProduct.clone();
        } catch (CloneNotSupportedException e) {
            mView.addShoppingCartFailure(e.getMessage());
            orderProduct = null;
        }
        orderProduct.setProductNum(String.valueOf(number));
        if (isRepair) {
            orderProduct.setIndex(1);
        }
        float price = calculatePrice(orderProduct, number);
        orderProduct.setProductAmount(String.valueOf(price));
        return orderProduct;
    }

    @Override
    public float calculatePrice(OrderProduct orderProduct, int number) {
        //当前面的单个产品价格 * 数量 = 总价格
        return Arith.mul(OrderUtils.getProductSinglePrice(orderProduct), number).floatValue();
    }

    @Override
    public String getSelectProductDescription(OrderProduct orderProduct) {
        // Builds the type name, then the attributes whose typeFlag is not "0", then those whose
        // typeFlag is "0", each followed by a space, and trims the end. Attributes not flagged "0"
        // show their attribute names only when productAttrNumber exceeds 1. For example, type
        // Phone with Screen (flag 1, number 1) and Battery-Large (flag "0") gives "Phone Screen
        // Battery-Large".
        List<OrderProductAttr> attrList = orderProduct.getAttrList();
        String type = EUtils.checkNullStr(orderProduct.getTypeName());
        StringBuilder sb = new StringBuilder();
        StringBuilder typeFlagSb = new StringBuilder();
        String product = null;
        //说明是产品
        if (attrList != null && !attrList.isEmpty()) {
            for (OrderProductAttr attr : attrList) {
                if (TextUtils.equals(attr.getTypeFlag(), "0")) {
                    typeFlagSb.append(attr.getProductName());
                    if (!TextUtils.isEmpty(attr.getAttrName())) {
                        typeFlagSb.append("-");
                        typeFlagSb.append(attr.getAttrName());
                    }
                    if (!TextUtils.isEmpty(attr.getSecondAttrName())) {
                        typeFlagSb.append("-");
                        typeFlagSb.append(attr.getSecondAttrName());
                    }
                    typeFlagSb.append(" ");
                } else {
                    if (attr.getProductAttrNumber() > 1) {
                        sb.append(attr.getProductName());
                        if (!TextUtils.isEmpty(attr.getAttrName())) {
                            sb.append("-");
                            sb.append(attr.getAttrName());
                        }
                        if (!TextUtils.isEmpty(attr.getSecondAttrName())) {
                            sb.append("-");
                            sb.append(attr.getSecondAttrName());
                        }
                    } else {
                        sb.append(attr.getProductName());
                    }
                    sb.append(" ");
                }
            }
        } else {
            //说明已经是维修了的
            if (OrderUtils.isRepair(orderProduct)) {
                // With no attributes, a repair product is described by its type name alone, and
                // any other product by its type name and product name.
                return type;
            } else {
                //说明是整机的
                product = EUtils.checkNullStr(orderProduct.getProductName());
            }
        }
        if (product != null) {
            return type + " " + product;
        } else {
            return (type + " " + sb.toString() + typeFlagSb.toString()).trim();
        }
    }

    @Override
    public float getRepairMinPrice(List<ProductType> productTypeList) {
        ProductType repairType = null;
        // The loop has no break, so if several types have flag "0", the last one is used; if none
        // does, the minimum is 0.
        for (ProductType productType : productTypeList) {
            if (TextUtils.equals(productType.getFlag(), "0")) {
                repairType = productType;
            }
        }
        if (repairType == null) return 0;
        List<Float> priceList = new ArrayList<>();
        // Collects the product price for products without attributes and each attribute price
        // otherwise, all passed through EUtils.checkFloatValue. For example, a product priced 50
        // and a product with attributes at 20 and 35 give a minimum of 20.
        for (Product product : repairType.getProductList()) {
            List<ProductAttr> attrList = product.getProductAttrList();
            if (attrList == null || attrList.isEmpty()) {
                priceList.add(EUtils.checkFloatValue(product.getProductPrice()));
            } else {
                for (ProductAttr attr : attrList) {
                    priceList.add(EUtils.checkFloatValue(attr.getAttrPrice()));
                }
            }
        }
        return priceList.isEmpty() ? 0 : Collections.min(priceList);
    }

    @Override
    public void onDestroy() {

    }
}
