/*
 * Presents the shopping cart: it reads, updates, selects and deletes cart products through a
 * ShoppingCartHandle and reports each result to the view. It also checks prices with a CheckPrice
 * task, either for the whole stored cart or for the products chosen for an order. Both price paths
 * build a ConfirmOrder from the products and send it. On success they write the returned prices
 * through the handle and then tell the view. The view is held until onDestroy clears it, and the
 * network callbacks test it for null, so a reply that comes after that skips the view.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaltatia.mobile.leviathan.entity.PSCheckPriceRsp;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.db.product.ShoppingCartHandle;
import com.zaltetro.ycx.db.product.ShoppingCartHandleImp;
import com.zaltetro.ycx.entity.order.ConfirmOrder;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductAttr;
import com.zaltetro.ycx.entity.order.OrderUtils;
import com.zaltetro.ycx.entity.respond.CheckPriceRespond;
import com.zaltetro.ycx.model.otto.BusProvider;
import com.zaltetro.ycx.model.otto.SCEditEvent;
import com.zaltetro.ycx.model.otto.SCNumberChangeEvent;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.CheckPrice;
import com.zaltetro.ycx.network2.task.imp.CheckPriceImp;
import com.zaltetro.ycx.util.Arith;
import com.zaltetro.ycx.util.EUtils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartPresenter implements ShoppingCartContract.Presenter {

    private ShoppingCartContract.View mView;
    public static final String SEPARATE = "-";

    private ShoppingCartHandle mShoppingCartHandle;
    private CheckPrice mCheckPrice;

    /**
     * Wires both ways: the view receives this presenter through setPresenter, and the cart store
     * is built on the application context rather than on the view.
     */
    public ShoppingCartPresenter(ShoppingCartContract.View view) {
        this.mView = view;
        view.setPresenter(this);
        mShoppingCartHandle = new ShoppingCartHandleImp(PSApplication.getContext());

        mCheckPrice = new CheckPriceImp();
    }

    @Override
    public void start() {

    }

    @Override
    public void getGoods() {
        List<OrderProduct> all = mShoppingCartHandle.getAll();
        mView.showGoods(all);
    }

    @Override
    public void updateProductToShoppingCart(OrderProduct product) {
        OrderProduct update = mShoppingCartHandle.update(product);

        // The view receives both the product the handle returned and the product that was passed
        // in.
        mView.updateSucceed(update, product);
    }

    @Override
    public void deleteProduct(OrderProduct productInfo) {
        boolean delete = mShoppingCartHandle.delete(productInfo);
        // A false result from the handle becomes deleteFailure with a fixed message and the same
        // product, so the view still knows which row failed.
        if (delete) {
            mView.deleteSucceed(productInfo);
        } else {
            mView.deleteFailure(productInfo, "删除失败");
        }

    }

    @Override
    public void updateSelectState(List<OrderProduct> productInfoList) {
        mShoppingCartHandle.updateSelect(productInfoList);
    }

    @Override
    public void selectAll() {
        mShoppingCartHandle.selectAll();
    }

    @Override
    public void unSelectAll() {
        mShoppingCartHandle.cancelAllSelect();
    }

    @Override
    public void updateProductNumber(OrderProduct product) {
        mShoppingCartHandle.updateProductNum(product);

        // After the new count is stored, an SCNumberChangeEvent and an SCEditEvent are posted on
        // the shared bus, each carrying "delete".
        BusProvider.getInstance().post(new SCNumberChangeEvent("delete"));
        BusProvider.getInstance().post(new SCEditEvent("delete"));
    }

    @Override
    public void updateVerifyPrice(List<PSCheckPriceRsp> productList) {

    }

    @Override
    public void verifyPrice() {
        mView.showProgress("校验价格中...");

        List<OrderProduct> all = mShoppingCartHandle.getAll();
        // A null or empty cart skips the network and reports success with a null list, so the
        // view's verifyPriceSucceed must accept null.
        if (all == null || all.isEmpty()) {
            if (mView != null) {
                mView.verifyPriceSucceed(null);
            }
            return;
        }

        ConfirmOrder confirmProduct = OrderUtils.getConfirmProduct(all);
        mCheckPrice.checkPrice(confirmProduct, new OnResultListener<List<CheckPriceRespond>, NetworkError>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<CheckPriceRespond> checkPriceRespondList) {
                mShoppingCartHandle.verifyPrice(checkPriceRespondList);
                if (mView != null) {
                    mView.verifyPriceSucceed(checkPriceRespondList);
                }
            }

            @Override
            public void onFailure(NetworkError networkError) {
                if (mView != null) {
                    // Error code -3 sends the view to login; any other failure passes its code and
                    // message on.
                    if (networkError.getErrorCode() == -3) {
                        mView.navigationToLogin();
                    } else {
                        mView.verifyPriceFailure(networkError.getErrorCode(), networkError.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Copies checked prices into the given products and recomputes their amounts. A response with
     * no attr id matches by product id and sets amount = number × price, so number 2 at "3.5"
     * gives "7.0". A response with an attr id sets the price of the attribute matching both ids,
     * then sums every attribute price of the product and multiplies by the number, so attributes
     * at 1.5 and 2.0 with number 3 give "10.5". Each response is tried against every product.
     */
    private void chckePrice(List<CheckPriceRespond> checkPriceRespondList, List<OrderProduct> productList) {
        for (CheckPriceRespond p : checkPriceRespondList) {
            String productId = p.getProductId();
            String attrId = p.getAttrId();
            String price = p.getProductPrice();

            for (OrderProduct product : productList) {
                if (TextUtils.isEmpty(attrId)) {
                    if (TextUtils.equals(productId, product.getProductId())) {
                        product.setProductPrice(price);
                        product.setCheckPriceFlag(p.getFlag());
                        String productAmount = String.valueOf(Arith.mul(product.getProductNum(), product.getProductPrice()).floatValue());
                        product.setProductAmount(productAmount);
                    }
                } else {
                    List<OrderProductAttr> attrList = product.getAttrList();
                    if (attrList != null && !attrList.isEmpty()) {
                        float averagePrice = 0;
                        for (OrderProductAttr attr : attrList) {
                            if (TextUtils.equals(productId, attr.getProductId()) && TextUtils.equals(attrId, attr.getAttrId())) {
                                attr.setAttrPrice(price);
                                product.setCheckPriceFlag(p.getFlag());
                            }
                            // The sum covers all attributes of the product, matched or not, and
                            // the amount is rewritten for every product that has attributes.
                            averagePrice = Arith.add(averagePrice, EUtils.checkFloatValue(attr.getAttrPrice())).floatValue();
                        }
                        String productAmount = String.valueOf(Arith.mul(product.getProductNum(), String.valueOf(averagePrice)).floatValue());
                        product.setProductAmount(productAmount);
                    }
                }
            }
        }
    }

    @Override
    public void confirmOrder(final List<OrderProduct> productInfos) {
        // Only the products passed in are checked. An empty response goes straight to confirmation
        // with the list unchanged.
        ConfirmOrder confirmProduct = OrderUtils.getConfirmProduct(productInfos);
        mCheckPrice.checkPrice(confirmProduct, new OnResultListener<List<CheckPriceRespond>, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<CheckPriceRespond> checkPriceRespondList) {
                if (mView == null) return;

                if (checkPriceRespondList.isEmpty()) {
                    mView.navigationToConfirmOrder(productInfos);
                } else {
                    //更新内存中的价格
                    mShoppingCartHandle.verifyPrice(checkPriceRespondList);
                    //更新列表显示的价格
                    chckePrice(checkPriceRespondList, productInfos);

                    mView.verifyPriceSucceed(checkPriceRespondList);

                    // Products whose check flag is "0" or "1" are left out, and any other flag or
                    // none goes on. If all are left out, a toast says the chosen products are all
                    // expired or short of stock, and there is no navigation.
                    List<OrderProduct> list = new ArrayList<>();
                    for (OrderProduct p : productInfos) {
                        String checkPriceFlag = p.getCheckPriceFlag();
                        if (TextUtils.equals(checkPriceFlag, "0") || TextUtils.equals(checkPriceFlag, "1")) {
                            continue;
                        }
                        list.add(p);
                    }

                    if (list.isEmpty()) {
                        mView.showToast("所选择的产品已经全部过期或者库存不足");
                    } else {
                        mView.navigationToConfirmOrder(list);
                    }
                }
            }

            @Override
            public void onFailure(NetworkError networkError) {
                if (mView != null) {
                    // -3 again leads to login; other failures show a fixed message that the price
                    // check failed and no order can be placed.
                    if (networkError.getErrorCode() == -3) {
                        mView.navigationToLogin();
                    } else {
                        mView.confirmOrderFailure("价格校验失败,无法下单");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // With the view gone, pending network callbacks skip it; the handle is still updated on a
        // late success.
        mView = null;
    }

    private Context getContext() {
        return PSApplication.getContext();
    }

    private float getFloatPrice(String price) {
        float f = 0f;
        try {
            f = Float.parseFloat(price);
        } catch (Exception e) {
            Log.e("UserInfoManager", "getFloatPrice exception.", e);
        }
        return f;
    }
}
