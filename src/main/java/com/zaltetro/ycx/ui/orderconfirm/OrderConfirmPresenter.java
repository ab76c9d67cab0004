/*
 * Coordinates the order-confirmation screen. It builds the delivery date and time locally, fetches
 * addresses, coupons and freight through network tasks, and submits the order, forwarding each
 * result to the view. The constructor registers itself with the view through setPresenter, so
 * creating the object is all the caller has to do. Network results reach the view only while
 * isVisible holds. A successful submit still deletes the ordered items from the local shopping
 * cart when the view is not visible. Coupon eligibility is decided from a locally stored account
 * balance, not from a request.
 */
package com.zaltetro.ycx.ui.orderconfirm;

import android.content.Context;

import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;
import com.jaltatia.mobile.leviathan.entity.PSConfirmOrderRsp;
import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.jaltatia.mobile.leviathan.entity.PSOrderDate;
import com.jaltatia.mobile.leviathan.entity.PSOrderTime;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.db.product.ShoppingCartHandle;
import com.zaltetro.ycx.db.product.ShoppingCartHandleImp;
import com.zaltetro.ycx.entity.AddressFreight;
import com.zaltetro.ycx.entity.order.ConfirmOrder;
import com.zaltetro.ycx.entity.order.Freight;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderUtils;
import com.zaltetro.ycx.model.OrderDateTimeUtils;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetAddresses;
import com.zaltetro.ycx.network2.task.GetCoupons;
import com.zaltetro.ycx.network2.task.GetLadderFreight;
import com.zaltetro.ycx.network2.task.OrderSubmit;
import com.zaltetro.ycx.network2.task.imp.GetCouponsImp;
import com.zaltetro.ycx.util.CouponUtils2;
import com.zaltetro.ycx.util.EUtils;

import java.util.List;

public class OrderConfirmPresenter implements OrderConfirmContract.Presenter {
    public static String TAG = "OrderConfirmPresenter";

    private String getTAG() {
        return TAG;
    }

    private OrderConfirmContract.View mView;
    private GetAddresses mGetAddresses;
    private GetCoupons mGetCoupons;
    private GetLadderFreight mGetFreight;
    private OrderSubmit mOrderSubmit;
    private OrderDateTimeUtils mOrderDateTimeUtils;
    private ShoppingCartHandle mShoppingCartHandle;

    public OrderConfirmPresenter(OrderConfirmContract.View view,
                                 GetAddresses addresses,
                                 GetLadderFreight freight,
                                 OrderSubmit orderSubmit) {
        // The date/time helper, the coupon task and the cart handle are created here; only the
        // address, freight and submit tasks come from the caller.
        mOrderDateTimeUtils = new OrderDateTimeUtils();
        mView = view;
        // Runs after mView is assigned and hands this presenter to the view so the view can call
        // back into it.
        mView.setPresenter(this);
        mGetAddresses = addresses;
        mGetFreight = freight;
        mOrderSubmit = orderSubmit;
        mGetCoupons = new GetCouponsImp();
        // The cart handle uses the application context rather than the screen's context.
        mShoppingCartHandle = new ShoppingCartHandleImp(PSApplication.getContext());
    }

    @Override
    public void getOrderDateAndTime() {
        PSOrderDate orderDate = mOrderDateTimeUtils.getPsOrderDate();
        // The current time slot is chosen from the date just computed, so the two always belong
        // together.
        PSOrderTime orderTimes = mOrderDateTimeUtils.getCurrentOrderTime(orderDate);
        mView.showOrderDateAndTime(orderDate, orderTimes);
    }


    @Override
    public void loadAddresses() {
        // onStart is empty and this presenter never calls hideProgress. The progress shown here is
        // closed only if the view's result methods close it.
        mView.showProgress("加载地址中..");
        mGetAddresses.getAddresses(new OnResultListener<AddressFreight, NetworkError>() {
            @Override
            public void onSuccess(AddressFreight addressFreight) {
                if (isVisible()) {
                    mView.loadAddressesSucceed(addressFreight);
                }
            }

            @Override
            public void onFailure(NetworkError networkError) {
                if (isVisible()) {
                    mView.loadAddressFailure(networkError);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void loadCoupons() {
        mView.showProgress("加载优惠劵中...");
        mGetCoupons.get(new OnResultListener<List<PSCouponInfo>, NetworkError>() {
            @Override
            public void onSuccess(List<PSCouponInfo> psCouponInfos) {
                if (isVisible()) {
                    // Only the list filtered by CouponUtils2 reaches the view, never the raw
                    // server list.
                    psCouponInfos = CouponUtils2.getFilterResult(psCouponInfos);
                    mView.loadCouponsSucceed(psCouponInfos);
                }
            }

            @Override
            public void onFailure(NetworkError networkError) {
                if (isVisible()) {
                    mView.loadCouponsFailure(networkError);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void loadFreight(PSAddressInfo defaultAddress) {
        mView.showProgress("获取运费信息");
        if (defaultAddress == null) {
            // A missing address goes through the same failure method as a network error, using
            // code -1, so the view handles both cases alike.
            mView.loadFreightFailure(new NetworkError(-1, "请先添加地址，然后获取相关运费"));
            return;
        }
        // Freight is looked up by the address's province, city code and area code.
        mGetFreight.getFreight(defaultAddress.getProvince(), defaultAddress.getCityCode(),
                defaultAddress.getAreaCode(), new OnResultListener<List<Freight>, NetworkError>() {
                    @Override
                    public void onSuccess(List<Freight> freights) {
                        if (isVisible()) {
                            mView.loadFreightSucceed(freights);
                        }
                    }

                    @Override
                    public void onFailure(NetworkError networkError) {
                        if (isVisible()) {
                            mView.loadFreightFailure(networkError);
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    @Override
    public void takeOrder(final ConfirmOrder confirmOrder) {
        mView.showProgress("下单中...");
        // confirmOrder is final so the callback can reuse it both to find the cart rows to delete
        // and to pass to the view.
        mOrderSubmit.submit(confirmOrder, new OnResultListener<PSConfirmOrderRsp, NetworkError>() {
            @Override
            public void onSuccess(PSConfirmOrderRsp psConfirmOrderRsp) {
                // Cart rows are deleted only after the server accepted the order, even when the
                // screen is no longer visible. This happens before the view is notified, so the
                // view already sees the updated cart.
                List<OrderProduct> orderProducts = OrderUtils.getOrderProductFromConfirmOrder(confirmOrder);
                mShoppingCartHandle.delete(orderProducts);
                if (!isVisible()) {
                    return;
                }
                mView.takeOrderSucceed(psConfirmOrderRsp, confirmOrder);
            }

            @Override
            public void onFailure(NetworkError networkError) {
                if (isVisible()) {
                    mView.takeOrderFailure(networkError);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    private boolean isVisible() {
        // Guards every view update that comes from a network result. A view that reports itself
        // not visible receives nothing.
        return mView != null && mView.isVisible();
    }

    @Override
    public boolean userCoupon() {
        Context context = PSApplication.getContext();

        String userID = EchoUserInfoManager.getInstance().getLoginUserId(context);

        // Reads the logged-in user's stored balance, defaulting to "0.00" when unset, so a missing
        // value allows coupons.
        String rateStr = EchoUserInfoManager.getInstance().getUserSettingInfo(context, userID, "key_echo_account_remain", "0.00");
        float rateValue = EUtils.checkFloatValue(rateStr);

        // Coupons are only usable when the account has no remaining balance
        if (rateValue > 0.0F) {
            // For example, a stored "12.50" that parses to 12.5 returns false here. A zero or
            // negative value falls through to true.
            return false;
        }

        return true;
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }
}
