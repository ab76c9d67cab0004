/*
 * Loads and manages a user's order list for a contract view: firstLoad, refresh and loadMore fetch
 * pages of orders through PSNetworkUtil, while cancelOrder and deleteOrder act on a single order.
 * Each request passes an AjaxCallBack whose onReceiveJsonMsg turns the raw body into one of three
 * results: a List of PSOrderInfo on success, the BaseResponse itself when the server rejects the
 * call, or null when parsing fails. onSuccessAfterJsonParse then picks the view method from that
 * result's type. Each onFailure and onSuccessAfterJsonParse first checks isViewVisible, so results
 * that arrive after the view is gone or hidden are dropped. A successful cancel also re-reads the
 * account's money, coupon and order counts and stores them per user.
 */
package com.zaltetro.ycx.ui.orderview;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 订单列表presenter.
 */

public class OrderListPresenter implements OrderListContract.Presenter {

    /**
     * The presenter's only state. It is set once in the constructor and never cleared, because
     * onDestroy does nothing, so callbacks depend on isViewVisible to skip a view that is no
     * longer shown.
     */
    private OrderListContract.View mView;

    public OrderListPresenter(OrderListContract.View view) {
        mView = view;
    }

    /**
     * Shows a progress indicator, then requests the first page: start position "0", the given page
     * size, and a null last order id. The result reaches firstLoadSucceed or firstLoadFailure.
     */
    @Override
    public void firstLoad(int pageSize, final int orderType) {
        mView.showProgress("加载中...");
         String userId =
                EchoUserInfoManager.getInstance().getLoginUserId(PSApplication.getContext());
        PSNetworkUtil.getInstance().apiGetOrderList(PSApplication.getContext(), userId,
                String.valueOf(orderType), String.valueOf(0), String.valueOf(pageSize), null,
                new AjaxCallBack<String>() {
                    @Override
                    public Object onReceiveJsonMsg(String msg) {
                        Gson gson = new Gson();
                        BaseResponse response = null;
                        try {
                            response = gson.fromJson(msg, BaseResponse.class);
                        } catch (Exception e) {
                            // EXCEPTION
                        }

                        if (response != null && response.isSucRsp()) {
                            // The image domain is saved on every successful reply before the list
                            // is parsed, so it is stored even when the list itself fails to parse.
                            EchoUserInfoManager.getInstance()
                                    .saveServerImgBaseUrl(PSApplication.getContext(), response.getHttpImgDomain());
                            List<PSOrderInfo> orderInfoList = null;
                            try {
                                orderInfoList = gson.fromJson(response.getRtnValues(),
                                        new TypeToken<List<PSOrderInfo>>() {
                                        }.getType());
                            } catch (Exception e) {
                                // EXCEPTION
                            }
                            // Blocks the thread running this callback for three seconds before the
                            // list is passed on. Of the three list requests, only firstLoad waits
                            // like this.
                            try {
                                Thread.sleep(3000L);
                            } catch (InterruptedException e) {
                                // Ignored.
                            }
                            // This is null if rtnValues could not be read as a list of orders.
                            // onSuccessAfterJsonParse then reports that case as a parse error
                            // (-1).
                            return orderInfoList;
                        }

                        return response;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (isViewVisible()) {
                            // The view receives the error number but always the fixed text. Any
                            // message in strMsg, including a server message passed from the
                            // BaseResponse branch below, is dropped. In practice, server
                            // rejections arrive as 0, parse failures as -1, and transport failures
                            // as whatever the HTTP layer reports.
                            mView.firstLoadFailure(errorNo, "加载失败");
                        }
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object object) {
                        super.onSuccessAfterJsonParse(object);
                        if (!isViewVisible()) {
                            return;
                        }
                        // A null result means either the envelope or the order list failed to
                        // parse in onReceiveJsonMsg.
                        if (object == null) {
                            onFailure(null, -1, "parse json error.");
                            return;
                        }
                        // A BaseResponse can only reach this point when isSucRsp was false,
                        // because successful replies were already turned into a List.
                        if (object instanceof BaseResponse) {
                            String errorMsg = ((BaseResponse) object).getMsg();
                            onFailure(null, 0,
                                    TextUtils.isEmpty(errorMsg) ? "获取订单信息失败，请稍后再试" : errorMsg);
                        } else if (object instanceof List) {
                            List<PSOrderInfo> orderList = (List<PSOrderInfo>) object;
                            mView.firstLoadSucceed(orderList);
                        }
                    }
                });
    }

    /**
     * Required by the contract but left empty. Loading starts only when the view calls firstLoad.
     */
    @Override
    public void start() {
        // not implemented
    }

    /**
     * Repeats the first-page request (start "0", no last order id) without a progress indicator
     * and without the three-second wait. The result reaches refreshSucceed or refreshFailure.
     */
    @Override
    public void refresh(int pageSize, int orderType) {
        String userId =
                EchoUserInfoManager.getInstance().getLoginUserId(PSApplication.getContext());
        // The parsing and dispatch below match firstLoad step for step. A change to the response
        // handling has to be made in all three list requests.
        PSNetworkUtil.getInstance().apiGetOrderList(PSApplication.getContext(), userId,
                String.valueOf(orderType), String.valueOf(0), String.valueOf(pageSize), null,
                new AjaxCallBack<String>() {
                    @Override
                    public Object onReceiveJsonMsg(String msg) {
                        Gson gson = new Gson();
                        BaseResponse response = null;
                        try {
                            response = gson.fromJson(msg, BaseResponse.class);
                        } catch (Exception e) {
                            // EXCEPTION
                        }

                        if (response != null && response.isSucRsp()) {
                            EchoUserInfoManager.getInstance()
                                    .saveServerImgBaseUrl(PSApplication.getContext(), response.getHttpImgDomain());
                            List<PSOrderInfo> orderInfoList = null;
                            try {
                                orderInfoList = gson.fromJson(response.getRtnValues(),
                                        new TypeToken<List<PSOrderInfo>>() {
                                        }.getType());
                            } catch (Exception e) {
                                // EXCEPTION
                            }
                            return orderInfoList;
                        }

                        return response;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (isViewVisible()) {
                            mView.refreshFailure(errorNo, "加载失败");
                        }
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object object) {
                        super.onSuccessAfterJsonParse(object);
                        if (!isViewVisible()) {
                            return;
                        }
                        if (object == null) {
                            onFailure(null, -1, "parse json error.");
                            return;
                        }
                        if (object instanceof BaseResponse) {
                            String errorMsg = ((BaseResponse) object).getMsg();
                            onFailure(null, 0,
                                    TextUtils.isEmpty(errorMsg) ? "获取订单信息失败，请稍后再试" : errorMsg);
                        } else if (object instanceof List) {
                            List<PSOrderInfo> orderList = (List<PSOrderInfo>) object;
                            mView.refreshSucceed(orderList);
                        }
                    }
                });
    }

    /**
     * Requests a later page. It is the only list request that sends the caller's startPos and
     * lastOrderId, which are passed through unchecked. The result reaches loadSucceed or
     * loadFailure.
     */
    @Override
    public void loadMore(int startPos, int pageSize, String lastOrderId, int orderType) {
        String userId =
                EchoUserInfoManager.getInstance().getLoginUserId(PSApplication.getContext());
        PSNetworkUtil.getInstance().apiGetOrderList(PSApplication.getContext(), userId,
                String.valueOf(orderType), String.valueOf(startPos), String.valueOf(pageSize),
                lastOrderId, new AjaxCallBack<String>() {
                    @Override
                    public Object onReceiveJsonMsg(String msg) {
                        Gson gson = new Gson();
                        BaseResponse response = null;
                        try {
                            response = gson.fromJson(msg, BaseResponse.class);
                        } catch (Exception e) {
                            // EXCEPTION
                        }

                        if (response != null && response.isSucRsp()) {
                            EchoUserInfoManager.getInstance()
                                    .saveServerImgBaseUrl(PSApplication.getContext(), response.getHttpImgDomain());
                            List<PSOrderInfo> orderInfoList = null;
                            try {
                                orderInfoList = gson.fromJson(response.getRtnValues(),
                                        new TypeToken<List<PSOrderInfo>>() {
                                        }.getType());
                            } catch (Exception e) {
                                // EXCEPTION
                            }
                            return orderInfoList;
                        }

                        return response;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (isViewVisible()) {
                            mView.loadFailure(errorNo, "加载失败");
                        }
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object object) {
                        super.onSuccessAfterJsonParse(object);
                        if (!isViewVisible()) {
                            return;
                        }
                        if (object == null) {
                            onFailure(null, -1, "parse json error.");
                            return;
                        }
                        if (object instanceof BaseResponse) {
                            String errorMsg = ((BaseResponse) object).getMsg();
                            onFailure(null, 0,
                                    TextUtils.isEmpty(errorMsg) ? "获取订单信息失败，请稍后再试" : errorMsg);
                        } else if (object instanceof List) {
                            List<PSOrderInfo> orderList = (List<PSOrderInfo>) object;
                            mView.loadSucceed(orderList);
                        }
                    }
                });
    }

    /**
     * Shows a blocking dialog, then asks the server to cancel the order. The orderId is captured
     * so the success callback can tell the view which order was cancelled.
     */
    @Override
    public void cancelOrder(final String orderId) {
        mView.showDialogProgress("取消订单中...");
        PSNetworkUtil.getInstance()
                .apiCancelOrder(PSApplication.getContext(), orderId, new AjaxCallBack<String>() {
                    @Override
                    public Object onReceiveJsonMsg(String msg) {
                        Gson gson = new Gson();
                        BaseResponse response = null;
                        try {
                            response = gson.fromJson(msg, BaseResponse.class);
                        } catch (Exception e) {
                            // Ignored.
                        }
                        // The account info is refreshed only after a successful cancel and before
                        // the view is told. This makes the stored balance, coupon and order counts
                        // current when cancelOrderSucceed runs.
                        if (response != null && response.isSucRsp()) {
                            try {
                                // updateAccountInfo makes a second network call that returns its
                                // body directly, so it runs on whatever thread delivers
                                // onReceiveJsonMsg. Any exception from it is swallowed, so a
                                // failed account refresh never turns a successful cancel into a
                                // failure.
                                updateAccountInfo();
                            } catch (Exception e) {
                                // Ignored.
                            }
                        }
                        return response;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (isViewVisible()) {
                            // Like the list requests, cancel always shows its fixed text and drops
                            // the message passed in strMsg.
                            mView.cancelOrderFailure("取消订单失败");
                        }
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object object) {
                        super.onSuccessAfterJsonParse(object);
                        if (!isViewVisible()) {
                            return;
                        }
                        if (object == null) {
                            onFailure(null, -1, "parse result json error.");
                            return;
                        }
                        if (object instanceof BaseResponse) {
                            BaseResponse response = (BaseResponse) object;
                            // Three outcomes are possible. Success removes the order through the
                            // view. A session the server flags for re-login sends the user to
                            // login. Any other rejection becomes a failure whose message falls
                            // back to the fixed text when the server sends none.
                            if (response.isSucRsp()) {
                                mView.cancelOrderSucceed(orderId);
                            } else if (response.isNeedRelogin()) {
                                mView.navigationToLogin();
                            } else {
                                String errorMsg = response.getMsg();
                                onFailure(null, -1,
                                        TextUtils.isEmpty(errorMsg) ? "取消订单失败" : errorMsg);
                            }
                        }
                    }
                });
    }

    /**
     * Shows a blocking dialog and asks the server to delete the order. Unlike cancelOrder, a
     * successful delete does not refresh the account info.
     */
    @Override
    public void deleteOrder(final String orderId) {
        mView.showDialogProgress("删除订单中...");
        PSNetworkUtil.getInstance()
                .apiDeleteOrder(PSApplication.getContext(), orderId, new AjaxCallBack<String>() {
                    @Override
                    public Object onReceiveJsonMsg(String msg) {
                        Gson gson = new Gson();
                        BaseResponse response = null;
                        try {
                            response = gson.fromJson(msg, BaseResponse.class);
                        } catch (Exception e) {
                            // EXCEPTION
                        }
                        return response;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (!isViewVisible()) {
                            return;
                        }
                        // Delete is the only request here that passes strMsg to the view. For
                        // example, a server rejection with msg "x" goes through onFailure(null, 1,
                        // "x") and the view shows "x", and a null parse result shows "parse result
                        // json error.". The fixed "删除失败" appears only when strMsg is empty.
                        String errorMsg = TextUtils.isEmpty(strMsg) ? "删除失败" : strMsg;
                        mView.deleteOrderFailure(errorMsg);
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object object) {
                        super.onSuccessAfterJsonParse(object);
                        if (!isViewVisible()) {
                            return;
                        }
                        if (object == null) {
                            onFailure(null, -1, "parse result json error.");
                            return;
                        } else if (object instanceof BaseResponse) {
                            BaseResponse msg = (BaseResponse) object;
                            if (msg.isSucRsp()) {
                                mView.deleteOrderSucceed(orderId);
                            } else if (msg.isNeedRelogin()) {
                                mView.navigationToLogin();
                            } else {
                                String errorMsg = msg.getMsg();
                                // The error number passed here (1) never reaches the view, because
                                // deleteOrderFailure takes only the message. An empty server
                                // message falls back to the string resource.
                                onFailure(null, 1,
                                        TextUtils.isEmpty(errorMsg) ? PSApplication.getContext().getString(
                                                R.string.failed_to_delete_order) : errorMsg);
                            }
                        }
                    }
                });
    }

    /**
     * Does not cancel requests that are still running or release mView. Callbacks that finish
     * later are held back only by isViewVisible.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * Fetches the current money and coupon summary with a blocking call and stores three of its
     * values as per-user settings. Nothing is stored unless both the envelope and AccountMoneyInfo
     * parse and the reply is a success. Each failure path simply returns, so callers get no error.
     */
    private void updateAccountInfo() {
        String userId =
                EchoUserInfoManager.getInstance().getLoginUserId(PSApplication.getContext());
        String respMsg =
                PSNetworkUtil.getInstance().apiGetMoneyAndCouponInfo(PSApplication.getContext(), userId);

        Gson gson = new Gson();
        BaseResponse response = null;
        try {
            response = gson.fromJson(respMsg, BaseResponse.class);
        } catch (Exception e) {
            // EXCEPTION
        }
        if (response != null && response.isSucRsp()) {
            AccountMoneyInfo moneyInfo = null;
            try {
                // A null result, for example from null rtnValues, is treated the same as a parse
                // exception: the method returns without writing any setting.
                moneyInfo = gson.fromJson(response.getRtnValues(), AccountMoneyInfo.class);
                if (moneyInfo == null) {
                    return;
                }
            } catch (Exception e) {
                // EXCEPTION
                return;
            }
            // All three values are written under the same userId that was used for the request, so
            // they belong to the account that was logged in when the cancel happened.
            EchoUserInfoManager.getInstance()
                    .setUserSettingInfo(PSApplication.getContext(), userId, "key_echo_account_remain",
                            moneyInfo.getAccountTotal());
            EchoUserInfoManager.getInstance()
                    .setUserSettingInfo(PSApplication.getContext(), userId, "key_echo_account_coupons",
                            moneyInfo.getCouponsCount());
            EchoUserInfoManager.getInstance()
                    .setUserSettingInfo(PSApplication.getContext(), userId, "key_echo_order_count",
                            moneyInfo.getOrderCount());
        }
    }

    /**
     * Returns false both when no view was given and when the view reports itself hidden. Every
     * result callback relies on this single check before touching mView.
     */
    private boolean isViewVisible() {
        return null != mView && mView.isVisible();
    }
}
