/*
 * Shows one user's orders as a pull-to-refresh list loaded page by page from the server, with each
 * order's products nested inside its row and a per-state action button for rating, sharing or
 * deleting. Loads start from onResume, the pull gestures and onActivityResult, all through
 * readyToLoadCompletedOrderList, whose callback parses JSON in onReceiveJsonMsg and then refreshes
 * or extends the adapter backed by the shared field currOrderInfoList. Delete and cancel each go
 * through a confirm dialog, a server call and a local row removal, and a relogin answer clears the
 * login and opens the login screen. Share buttons post to WeChat or QQ through the Umeng share
 * service and then ask the server for a coupon. A separate chain turns a refund order id into
 * WeChat, Alipay or balance payment, with Alipay run on a worker thread that reports back through
 * a Handler.
 */
package com.zaltetro.ycx.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.CouponObject;
import com.jaltatia.mobile.leviathan.entity.OrderShareObject;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.entity.PSPayCallBack;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.jaltatia.mobile.leviathan.entity.PayResult;
import com.jaltatia.mobile.leviathan.entity.ServerAlipayParamInfo;
import com.jaltatia.mobile.leviathan.entity.ServerWeChatPayParamInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.PSCommonRemDialog;
import com.jaltatia.mobile.leviathan.widget.PSShareDialog;
import com.zaltetro.ycx.EConstant;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSForgetPwdActivity;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.common.PSShareUtils;
import com.zaltetro.ycx.home.PSShareSuccessActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.wxapi.WXPayEntryActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

@InjectLayout(id = R.layout.fragment_order_completed_view)
@RestoreInstanceState
@Deprecated
public class PSOrderCompletedFragment extends BaseFragment implements PullToRefreshLayout.OnPullListener {
    /**
     * Sent when the rate screen is launched. onActivityResult reloads through its own branch only
     * when that screen answers with RESULT_FOR_RATE.
     */
    private static final int REQUEST_CODE_ORDER_RATE = 10001;
    private static final int RESULT_FOR_RATE = 11000;
    /**
     * Used when the login screen is launched after a relogin answer. A RESULT_OK for it reloads
     * the list from the top.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10002;
    private static final int REQUEST_CODE_ORDER_PAY = 10003;
    /**
     * Used for the detail screen opened by tapping a row. Its result falls into the catch-all
     * branch of onActivityResult, which reloads the list.
     */
    private static final int REQUEST_CODE_ORDER_DETAIL = 10004;

    /**
     * Passed to PSRemainPayActivity.actionOrderPay by checkAndStartRemainPay.
     */
    private static final int REQUEST_CODE_FOR_REMAIN_PAY = 10002;
    /**
     * Passed when the pay-password setting screen is opened from the dialog built in
     * readyShowPayPwdSettingDialog.
     */
    private static final int REQUEST_CODE_FOR_PAY_PWD_SETTING = 10003;
    @InjectView(id = R.id.completed_order_view)
    PullToRefreshLayout completedOrderView;
    @InjectView(id = R.id.lv_completed_order)
    PullableListView lvCompletedOrder;
    @InjectView(id = R.id.empty_view)
    View emptyView;
    /**
     * Backing list of OrderCompleteAdapter. It stays null until the first successful load. After
     * that, setDataList and appendDataList either adopt the parsed list itself or copy into the
     * existing one.
     */
    @Restore
    private List<PSOrderInfo> currOrderInfoList;
    private OrderCompleteAdapter orderCompleteAdapter;
    private PSCommonRemDialog commonRemDialog;
    private PSShareDialog shareDialog;
    /**
     * Filled asynchronously by readyToLoadShareInfo and read by the four share methods when a
     * share button is tapped. While it is null, those methods only show a no-content toast.
     */
    @Restore
    private OrderShareObject orderShareObject;
    /**
     * Cleared after the first automatic load in onResume. Because it is restored too, a recreated
     * fragment keeps false and shows the restored list instead of loading again.
     */
    @Restore
    private boolean isFirstLoad = true;
    /**
     * Holds the contents of HOME_CAN_SHARE.txt as returned by Util.readFile in onViewCreated.
     */
    private String homeCanShare="";
    /**
     * Per-user HOME_CAN_SHARE setting, read in onViewCreated with false as its default.
     */
    private boolean shareOpen;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews uses completedOrderView and lvCompletedOrder, so it runs only once the
        // fragment's view has been created.
        initViews();
        // The setting is looked up under the logged-in user's id; false is returned when nothing
        // is stored.
        shareOpen = EchoUserInfoManager.getInstance().getHomeCanShare(this.getContext(),
                EchoUserInfoManager.getInstance().getLoginUserId(this.getContext()),
                "HOME_CAN_SHARE",false);
        homeCanShare= Util.readFile("HOME_CAN_SHARE.txt");
    }

    private void initViews() {
        completedOrderView.setOnPullListener(this);
        orderCompleteAdapter = new OrderCompleteAdapter();
        lvCompletedOrder.setAdapter(orderCompleteAdapter);
    }

    @InjectListener(ids = R.id.btn_order, isClick = true)
    private void onBtnOrderClick(View v) {
        // The view is disabled while the tab switch runs, so a second click that arrives meanwhile
        // returns here without acting.
        if(!v.isEnabled()){
            return ;
        }
        v.setEnabled(false);
        try {
            //跳转到接单页签
            PSOrderQueryActivity psOrderQueryActivity = (PSOrderQueryActivity) getContext();
            if (psOrderQueryActivity != null) {
                psOrderQueryActivity.startToTakeOrder();
            }
        } catch (Exception ee) {
            Log.e(getTAG(), "onBtnOrderClick", ee);
        }finally {
            // The button is re-enabled in finally, so it works again even when the switch throws.
            v.setEnabled(true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() is checked so that no load starts while the fragment is detached. The
        // first page is index 0, size 10, with no last id, which the callback treats as a refresh.
        if (isFirstLoad && getActivity() != null) {
            //首次进入页面，进行首次数据加载
            readyToLoadCompletedOrderList(0, 10, null);
            isFirstLoad = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loads one page of orders. A null or empty lastOrderId marks a refresh, which replaces the
     * list and finishes the pull-down. Any other value marks a load-more, which appends and
     * finishes the pull-up. The screen is locked here and released in both onFailure and
     * onSuccessAfterJsonParse.
     */
    public void readyToLoadCompletedOrderList(final int startIndex, final int pageSize, final String lastOrderId) {
        try {
            lockScreen(null);
            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
            PSNetworkUtil.getInstance().apiGetOrderList(getContext(),
                    userId,
                    "1",
                    String.valueOf(startIndex),
                    String.valueOf(pageSize),
                    lastOrderId,
                    new AjaxCallBack<String>() {
                        @Override
                        public Object onReceiveJsonMsg(String strMsg) {
                            Log.d(getTAG(), "readyToLoadCompletedOrderList->onReceiveJsonMsg:Json->" + strMsg);
                            BaseResponse response = null;
                            Gson gson = new Gson();
                            try {
                                response = gson.fromJson(strMsg, BaseResponse.class);
                            } catch (Exception ee) {
                                Log.e(getTAG(), "readyToLoadCompletedOrderList", ee);
                            }
                            if (response != null && response.isSucRsp()) {
                                //请求成功
                                EchoUserInfoManager.getInstance().saveServerImgBaseUrl(getContext(), response.getHttpImgDomain());
                                List<PSOrderInfo> orderInfoList = null;
                                try {
                                    orderInfoList = gson.fromJson(response.getRtnValues(),
                                            new TypeToken<List<PSOrderInfo>>() {
                                            }.getType());
                                } catch (Exception ee) {
                                    Log.e(getTAG(), "readyToLoadCompletedOrderList", ee);
                                }
                                // A success whose rtnValues cannot be parsed becomes an empty
                                // list. A refresh then empties the adapter, and getCount shows the
                                // empty view.
                                if (orderInfoList == null) {
                                    orderInfoList = new ArrayList<PSOrderInfo>();
                                }
                                return orderInfoList;
                            } else {
                                return response;
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            releaseScreen();
                            Log.e(getTAG(), "readyToLoadCompletedOrderList->onFailure->Msg:" + strMsg, t);
                            Util.showShortToast(getContext(), R.string.failed_to_load_order_info);
                            // The same null-or-empty test on lastOrderId as on success decides
                            // whether the pull-down or the pull-up indicator is finished with
                            // FAIL.
                            if (!TextUtils.isEmpty(lastOrderId)) {
                                completedOrderView.loadmoreFinish(PullToRefreshLayout.FAIL);
                            } else {
                                completedOrderView.refreshFinish(PullToRefreshLayout.FAIL);
                            }
                            super.onFailure(t, errorNo, strMsg);
                        }

                        @Override
                        public void onSuccessAfterJsonParse(Object o) {
                            releaseScreen();
                            // A null result means the body was not JSON. onFailure handles it,
                            // which calls releaseScreen a second time and finishes the pull with
                            // FAIL.
                            if (o == null) {
                                //数据解析出错
                                onFailure(null, -1, "parse json error.");
                            } else if (o instanceof BaseResponse) {
                                BaseResponse response = (BaseResponse) o;
                                String errMsg = response.getMsg();
                                // The server's message is shown when present; otherwise the
                                // generic load-failure text is used.
                                errMsg = TextUtils.isEmpty(errMsg) ? getString(R.string.failed_to_load_order_info) : errMsg;
                                Util.showShortToast(getContext(), errMsg);
                                if (!TextUtils.isEmpty(lastOrderId)) {
                                    completedOrderView.loadmoreFinish(PullToRefreshLayout.FAIL);
                                } else {
                                    completedOrderView.refreshFinish(PullToRefreshLayout.FAIL);
                                }
                            } else if (o instanceof List) {
                                List<PSOrderInfo> orderInfoList = (List<PSOrderInfo>) o;
                                if (TextUtils.isEmpty(lastOrderId)) {
                                    //刷新操作
                                    orderCompleteAdapter.setDataList(orderInfoList);
                                    completedOrderView.refreshFinish(PullToRefreshLayout.SUCCEED);
                                } else {
                                    //加载操作
                                    orderCompleteAdapter.appendDataList(orderInfoList);
                                    completedOrderView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    // After appending, the list jumps to its last row. With 10
                                    // rows plus 10 appended, getCount is 20 and setSelection
                                    // receives 19.
                                    lvCompletedOrder.setSelection(orderCompleteAdapter.getCount() - 1);
                                }

                            }
                            super.onSuccessAfterJsonParse(o);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null last id makes the pull-down a refresh of page 0.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        //刷新操作
        readyToLoadCompletedOrderList(0, 10, null);
    }

    /**
     * The next page starts at the current row count and sends the getId() of row 0 as the last id.
     * For example, with 10 rows loaded it requests startIndex 10, pageSize 10 and the first row's
     * id. With no rows, lastId stays null and the callback handles the answer as a refresh.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        //加载操作
        int curCount;
        curCount = orderCompleteAdapter.getCount();
        String lastId = null;
        if (curCount > 0) {
            PSOrderInfo curOrderInfo = (PSOrderInfo) orderCompleteAdapter.getItem(0);
            lastId = curOrderInfo.getId();
        }
        readyToLoadCompletedOrderList(curCount, 10, lastId);
    }

    /**
     * Starts the share-info request and shows the share dialog at once without waiting. A button
     * tapped before the answer arrives therefore finds orderShareObject null, or still holding the
     * info last loaded. The dialog and its button listener are built only on the first call.
     */
    private void readyToShowShareOrderDialog(final PSOrderInfo orderInfo, final String orderId) {
        readyToLoadShareInfo(orderId);
        if (shareDialog == null) {
            shareDialog = new PSShareDialog(getContext());
            shareDialog.setOnDialogBtnClickListener(new PSShareDialog.OnDialogBtnClickListener() {
                @Override
                public void onShareToCircle() {
                    // The orderShareObject field is read when the button is tapped, not when the
                    // dialog was built.
                    readyShareToWeChatCircle(orderInfo, orderId,orderShareObject);
                }

                @Override
                public void onShareToWechat() {
                    readyShareToWeChat(orderInfo, orderId,orderShareObject);
                }

                @Override
                public void onShareToQQ() {
                    readyShareToQQ(orderInfo, orderId,orderShareObject);
                }

                @Override
                public void onShareToQZone() {
                    readyShareToQQZone(orderInfo, orderId,orderShareObject);
                }

                @Override
                public void onNegBtnClick() {

                }
            });

        }
        if (shareDialog != null && !shareDialog.isShowing()) {
            shareDialog.show();
        }
        //上传分享统计
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("userId", EchoUserInfoManager.getInstance().getLoginUserId(getContext()));
        MobclickAgent.onEvent(getContext(), "share", map);
    }

    /**
     * Asks the server for the order's share info with the "1" argument and stores it in
     * orderShareObject. Nothing is locked or shown, and a failed request leaves the field as it
     * was.
     */
    private void readyToLoadShareInfo(String orderId) {

        PSNetworkUtil.getInstance().apiGetShareOrderUrl(getContext(),
                orderId,
                "1",
                new AjaxCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        Gson gson = new Gson();
                        BaseResponse response = gson.fromJson(o.toString(), BaseResponse.class);
                        if (response != null){
                            Log.i("TAG",response.getRtnValues());
                            // An empty rtnValues, or one holding just two quote characters (the
                            // JSON text of an empty string), counts as no share info and keeps the
                            // old value.
                            if (TextUtils.isEmpty(response.getRtnValues()) || response.getRtnValues().equals("\"\"")){
                                return;
                            }else {
                                orderShareObject = gson.fromJson(response.getRtnValues(), OrderShareObject.class);
                            }
                        }
                    }
                }
        );

    }
    /**
     * The dialog is built once and reused, but its listener is replaced on every call, so the
     * confirm button deletes the order passed in last. The dialog is shown only while the host is
     * not finishing.
     */
    private void readyToShowRemoveOrderDialog(final String orderId) {
        if (commonRemDialog == null) {
            commonRemDialog = new PSCommonRemDialog(getContext());
            commonRemDialog.setDialogTitle(getString(R.string.order_remove_title));
            commonRemDialog.setDialogContent(getString(R.string.order_remove_message));
            commonRemDialog.setPosBtnText(getString(R.string.confirm_ok_text));
            commonRemDialog.setNegBtnText(getString(R.string.common_dialog_btn_cancel));
        }
        commonRemDialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
            @Override
            public void onPosBtnClick() {
                readyToRemoveOrder(orderId);
            }

            @Override
            public void onNegBtnClick() {

            }
        });
        if (commonRemDialog != null && !commonRemDialog.isShowing() && !getContext().isFinishing()) {
            commonRemDialog.show();
        }
    }

    /**
     * Deletes one order on the server under a screen lock. On success the row is removed locally
     * through removeOrder, without reloading the list.
     */
    private void readyToRemoveOrder(final String orderId) {
        lockScreen(null);
        PSNetworkUtil.getInstance().apiDeleteOrder(getContext(), orderId, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String strMsg) {
                Log.d(getTAG(), "readyToRemoveOrder->onReceiveJsonMsg->ErrorMsg:" + strMsg);
                BaseResponse response = null;
                Gson gson = new Gson();
                try {
                    response = gson.fromJson(strMsg, BaseResponse.class);
                } catch (Exception ee) {
                    Log.e(getTAG(), "readyToRemoveOrder->onReceiveJsonMsg->Exception.", ee);
                }

                return response;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToRemoveOrder->onFailure->ErrorMsg:" + strMsg, t);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_delete_order);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                releaseScreen();
                if (o == null) {
                    onFailure(null, -1, "parse result json error.");
                } else if (o instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) o;
                    if (response.isSucRsp()) {//成功

                        orderCompleteAdapter.removeOrder(orderId);
                    } else if (response.isNeedRelogin()) {//需要重新登录
                        // On a relogin answer, the push service is stopped and the stored login
                        // cleared before the login screen opens. Its RESULT_OK comes back through
                        // onActivityResult as a reload.
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    } else {
                        // The server's message is used when present; otherwise the generic
                        // delete-failure text is shown.
                        String errMsg = response.getMsg();
                        errMsg = TextUtils.isEmpty(errMsg) ?
                                getString(R.string.failed_to_delete_order) : errMsg;
                        Util.showShortToast(getContext(), errMsg);
                    }
                }


                super.onSuccessAfterJsonParse(o);
            }
        });
    }

    /**
     * Same reuse pattern as the delete dialog: built once, with the listener replaced per call so
     * that confirm cancels the latest orderId.
     */
    private void readyToShowCancelOrderDialog(final String orderId) {
        if (orderCancelRemDialog == null) {
            orderCancelRemDialog = new PSCommonRemDialog(getContext());
            orderCancelRemDialog.setDialogTitle(getString(R.string.order_cancel_title));
            orderCancelRemDialog.setDialogContent(getString(R.string.order_cancel_message));
            orderCancelRemDialog.setPosBtnText(getString(R.string.order_cancel_ok_text));
            orderCancelRemDialog.setNegBtnText(getString(R.string.order_cancel_btn_cancel));
        }
        orderCancelRemDialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
            @Override
            public void onPosBtnClick() {
                readyToCancelOrder(orderId);
            }

            @Override
            public void onNegBtnClick() {

            }
        });
        if (orderCancelRemDialog != null && !orderCancelRemDialog.isShowing() && !getContext().isFinishing()) {
            orderCancelRemDialog.show();
        }
    }

    /**
     * Cancels an order under a screen lock. A success also refreshes the stored account figures,
     * removes the row and shows the success dialog.
     */
    private void readyToCancelOrder(final String orderId) {
        lockScreen(null);
        PSNetworkUtil.getInstance().apiCancelOrder(getContext(), orderId, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String strMsg) {
                Log.d(getTAG(), "apiCancelOrder->onReceiveJsonMsg->ErrorMsg:" + strMsg);
                BaseResponse response = null;
                Gson gson = new Gson();
                try {
                    response = gson.fromJson(strMsg, BaseResponse.class);
                } catch (Exception ee) {
                    Log.e(getTAG(), "apiCancelOrder->onReceiveJsonMsg->Exception.", ee);
                }
                // The account refresh runs here, before onSuccessAfterJsonParse, through the
                // blocking apiGetMoneyAndCouponInfo call. Its errors are caught so the response is
                // still returned.
                if (response != null && response.isSucRsp()) {
                    //成功取消订单后，更新帐户信息
                    try {
                        updateAccountInfo();
                    } catch (Exception ex) {
                        Log.e(getTAG(), "apiCancelOrder->onReceiveJsonMsg->Exception.", ex);
                    }
                }

                return response;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "apiCancelOrder->onFailure->ErrorMsg:" + strMsg, t);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_cancel_order);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                releaseScreen();
                if (o == null) {
                    onFailure(null, -1, "parse result json error.");
                } else if (o instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) o;
                    if (response.isSucRsp()) {//成功

                        // The row is removed first, so the list already shows the change when the
                        // success notice appears.
                        orderCompleteAdapter.removeOrder(orderId);
                        readyToShowCancelOrderSuccessDialog();
                    } else if (response.isNeedRelogin()) {//需要重新登录
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    } else {
                        String errMsg = response.getMsg();
                        errMsg = TextUtils.isEmpty(errMsg) ?
                                getString(R.string.failed_to_cancel_order) : errMsg;
                        Util.showShortToast(getContext(), errMsg);
                    }
                }


                super.onSuccessAfterJsonParse(o);
            }
        });
    }

    /**
     * Fetches the user's money total, coupon count and order count through a call that returns the
     * response body directly, then writes them to three per-user settings. A parse failure, a
     * non-success answer or a null AccountMoneyInfo returns before any of the three is written.
     */
    public void updateAccountInfo() {
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        String responseMsg = PSNetworkUtil.getInstance().
                apiGetMoneyAndCouponInfo(getContext(), userId);
        Log.d(getTAG(), "readyToLoadAccountInfo->onReceiveJsonMsg->" + responseMsg);
        BaseResponse baseResponse = null;
        Gson gson = new Gson();
        try {
            baseResponse = gson.fromJson(responseMsg, BaseResponse.class);
        } catch (Exception ee) {
            Log.e(getTAG(), "onReceiveJsonMsg", ee);
        }
        if (baseResponse == null || !baseResponse.isSucRsp()) {
            return;
        }
        AccountMoneyInfo accountMoneyInfo = null;
        try {
            accountMoneyInfo = gson.fromJson(baseResponse.getRtnValues(), AccountMoneyInfo.class);
            if (accountMoneyInfo == null) {
                return;
            }
        } catch (Exception ee) {
            Log.e(getTAG(), "readyToLoadAccountInfo->onReceiveJsonMsg->Get AccountMoneyInfo.", ee);
            return;
        } finally {

        }
        EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), userId,
                "key_echo_account_remain", accountMoneyInfo.getAccountTotal());
        EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), userId,
                "key_echo_account_coupons", accountMoneyInfo.getCouponsCount());
        EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), userId,
                "key_echo_order_count", accountMoneyInfo.getOrderCount());
    }

    /**
     * Built once by readyToShowCancelOrderSuccessDialog and reused for every later successful
     * cancel.
     */
    private PSCommonRemDialog cancelOrderSucDialog;

    /**
     * One-button notice: setDisplayNegBtn is called with false and no click listener is set. Like
     * the other dialogs, it is shown only while the host is not finishing.
     */
    private void readyToShowCancelOrderSuccessDialog() {
        if (cancelOrderSucDialog == null) {
            cancelOrderSucDialog = new PSCommonRemDialog(getContext());
            cancelOrderSucDialog.setDialogTitle(getString(R.string.common_dialog_title_text));
            cancelOrderSucDialog.setDialogContent(getString(R.string.cancel_order_dialog_message_text));
            cancelOrderSucDialog.setPosBtnText(getString(R.string.common_dialog_btn_confirm));
            cancelOrderSucDialog.setDisplayNegBtn(false);
        }
        if (cancelOrderSucDialog != null && !cancelOrderSucDialog.isShowing() && !getContext().isFinishing()) {
            cancelOrderSucDialog.show();
        }
    }

    /**
     * Built lazily by readyToShowCancelOrderDialog and shared by all rows.
     */
    private PSCommonRemDialog orderCancelRemDialog;

    @Override
    public String getPageUmengFlag() {
        return "A014";
    }

    /**
     * List adapter over currOrderInfoList. Row views are kept in cacheMap by position and reused
     * by position rather than through convertView. Each row holds one child view per product.
     * Those children move through two pools, one per child layout, so that a pooled view is only
     * rebound by the method that built it.
     */
    public class OrderCompleteAdapter extends BaseAdapter {
        /**
         * Pool of child views built by getChildView, shared by all rows.
         */
        private LinkedList<View> cacheNormalViews = new LinkedList<View>();
        /**
         * Pool of child views built by getRepairChildView. It is kept apart from the normal pool
         * because the two layouts fill different holder fields.
         */
        private LinkedList<View> cacheRepairViews = new LinkedList<View>();
        /**
         * Maps a position to its row view. It must be cleared whenever positions shift, as
         * removeOrder does.
         */
        private Map<Integer, View> cacheMap = new HashMap<Integer, View>();
        private LayoutInflater inflater;

        public OrderCompleteAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        /**
         * Scans from the end and removes the last order whose getOrderId matches orderId, ignoring
         * case. orderId must be non-null because equalsIgnoreCase is called on it. Nothing happens
         * when the list is null or empty or when no id matches.
         */
        public void removeOrder(String orderId) {
            if (currOrderInfoList == null || currOrderInfoList.size() <= 0) {
                return;
            }
            PSOrderInfo orderInfo;
            for (int i = currOrderInfoList.size(); i > 0; i--) {
                orderInfo = currOrderInfoList.get(i - 1);
                if (orderId.equalsIgnoreCase(orderInfo.getOrderId())) {
                    currOrderInfoList.remove(orderInfo);
                    // Rows are cached by position, so after a removal every later cached row would
                    // belong to a shifted position. Clearing the map forces fresh rows.
                    cacheMap.clear();
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * Replaces the whole list. The first call keeps the given list itself as
         * currOrderInfoList; later calls clear it and copy the new items in, so a caller's list is
         * adopted only once.
         */
        public void setDataList(List<PSOrderInfo> data) {
            if (currOrderInfoList == null) {
                currOrderInfoList = data;
            } else {
                currOrderInfoList.clear();
                currOrderInfoList.addAll(data);
            }
            notifyDataSetChanged();
        }

        /**
         * Appends a page. When the backing list is null, the page itself becomes the list, so a
         * load-more with no earlier refresh still shows its rows.
         */
        public void appendDataList(List<PSOrderInfo> data) {
            if (currOrderInfoList == null) {
                currOrderInfoList = data;
            } else {
                currOrderInfoList.addAll(data);
            }
            notifyDataSetChanged();
        }

        /**
         * Besides returning the count, this toggles emptyView: visible at 0 rows, gone otherwise.
         * The ListView calls getCount whenever the data changes, so the empty view follows every
         * update.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (currOrderInfoList == null) {
                count = 0;
            } else {
                count = currOrderInfoList.size();
            }
            if (count > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Callers only reach this with a position below getCount, so the list is non-null
            // here.
            return currOrderInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one order row. A new row is inflated when convertView is null or no row is cached
         * for this position; otherwise the row cached for the position is reused. For a reused
         * row, its old repair flag is read from the type tag to pick the pool its old children
         * return to. The flag is then recomputed for the current order before new children are
         * taken.
         */
        @Override
        public View getView(int position, final View convertView, ViewGroup parent) {
            View itemView;
            boolean isRepair = false;
            GroupViewHolder holder;
            if (convertView == null || cacheMap.get(position) == null) {
                holder = new GroupViewHolder();
                itemView = inflater.inflate(R.layout.order_complete_list_view_item, null);
                holder.tvTypeTitle = (TextView) itemView.findViewById(R.id.tv_item_type_title);
                holder.tvOrderStatus = (TextView) itemView.findViewById(R.id.tv_item_order_status);
                holder.prodContainer = (LinearLayout) itemView.findViewById(R.id.prod_container_view);
                holder.tvTotalNum = (TextView) itemView.findViewById(R.id.tv_item_total_num);
                holder.tvPrice = (TextView) itemView.findViewById(R.id.tv_item_price);
                holder.tvCouponPrice = (TextView) itemView.findViewById(R.id.tv_item_coupon_price);
                holder.rateView = itemView.findViewById(R.id.rate_item_view);
                holder.delete = (Button) itemView.findViewById(R.id.btn_item_cancel);
                holder.shareOrRate = (Button) itemView.findViewById(R.id.btn_item_rate);
                itemView.setTag(R.id.order_prod_item_holder, holder);
                cacheMap.put(position, itemView);
            } else {
                itemView = cacheMap.get(position);
                holder = (GroupViewHolder) itemView.getTag(R.id.order_prod_item_holder);
                // The type tag was written by the earlier bind of this cached row, further down in
                // this method.
                isRepair = "true".equalsIgnoreCase(itemView.getTag(R.id.order_prod_item_type).toString());
            }
            final PSOrderInfo orderInfo = (PSOrderInfo) getItem(position);
            // The first product's type name and type id stand for the whole order, in both the
            // title and the choice of child layout.
            List<PSProductInfo> orderPdtList = orderInfo.getOrderPdtList();
            String typeName = null;
            String typeId = null;
            if (orderPdtList != null && orderPdtList.size() > 0) {
                typeName = orderPdtList.get(0).getTypeName();
                typeId = orderPdtList.get(0).getTypeId();
            }
            //分类信息
            String typeDes = EConstant.getTypeDes(getActivity(),typeId);
            if (!TextUtils.isEmpty(typeDes)) {
                String[] typeDess = typeDes.split("-");
                holder.tvTypeTitle.setText(typeDess[0] + "(" + typeName + ")");
            } else {
                holder.tvTypeTitle.setText(Util.checkNullStr(typeName));
                // Without typeDes, the title falls back on typeId: 1 to 3 get the shoe label, 4
                // and 5 the bag label, 6 shows typeName alone. A null typeId keeps the plain
                // typeName title.
                if ("1".equalsIgnoreCase(typeId)) {
                    holder.tvTypeTitle.setText("鞋类(" + typeName + ")");
                } else if ("2".equalsIgnoreCase(typeId)) {
                    holder.tvTypeTitle.setText("鞋类" + "(" + typeName + ")");
                } else if ("3".equalsIgnoreCase(typeId)) {
                    holder.tvTypeTitle.setText("鞋类" + "(" + typeName + ")");
                } else if ("4".equalsIgnoreCase(typeId)) {
                    holder.tvTypeTitle.setText("包类(" + typeName + ")");
                } else if ("5".equalsIgnoreCase(typeId)) {
                    holder.tvTypeTitle.setText("包类(" + typeName + ")");
                } else if ("6".equalsIgnoreCase(typeId)) {
                    holder.tvTypeTitle.setText(typeName);
                }
            }
            //订单状态信息
            String orderState = orderInfo.getOrderState();
            Log.i("TAG", "position " + position + " orderState is " + orderState);
            String orderStateStr = getOrderStateDescription(orderState);
            String payType = orderInfo.getPayType();
            String payStr = getPayTypeDescription(payType);
            // Status and payment are joined as state(pay). For state "02" and payType "4", the row
            // shows the order_status_has_completed_text string followed by pay_type_wechat_text in
            // brackets.
            holder.tvOrderStatus.setText(Util.checkNullStr(orderStateStr) + "(" + Util.checkNullStr(payStr) + ")");
            //商品个数数据
            String totalProdNum = orderInfo.getOrderNum();
            // An empty order count is shown as 0.
            if (TextUtils.isEmpty(totalProdNum)) {
                totalProdNum = "0";
            }
            holder.tvTotalNum.setText(getString(R.string.order_total_num_format, totalProdNum));
            //商品价格
            holder.tvPrice.setText(Util.checkNullStr(orderInfo.getOrderTotal()));
            //运费信息
            String freight = orderInfo.getFreight();
            // Freight is shown as "0.00" when empty.
            holder.tvCouponPrice.setText(getString(R.string.order_freight,
                    TextUtils.isEmpty(freight) ? "0.00" : freight));
            // The freight text is also parsed into discountAmount. A null or non-numeric value
            // throws, is logged and leaves 0, so cmp is 0 in that case and positive for a freight
            // above zero.
            float discountAmount = 0;
            try {
                discountAmount = Float.parseFloat(freight);
            } catch (Exception ee) {
                Log.e(getTAG(), "invalid discountAmount");
            }
            int cmp = Float.compare(discountAmount, 0);

            // Both buttons are hidden first because rows are reused. Otherwise, a state with no
            // action would keep the button and listener from the order this row showed before.
            holder.shareOrRate.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            // State 02 offers rating: the button opens the rate screen for this order with
            // REQUEST_CODE_ORDER_RATE, and a RESULT_FOR_RATE answer reloads the list.
            if (orderState.equalsIgnoreCase("02")) {
                holder.shareOrRate.setVisibility(View.VISIBLE);
                holder.shareOrRate.setText("评价晒单");
                holder.shareOrRate.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        PSOrderRateActivity.actionOrderRate(PSOrderCompletedFragment.this, orderInfo.getOrderId(),
                                orderInfo, REQUEST_CODE_ORDER_RATE);
                    }
                });
            } else if (orderState.equalsIgnoreCase("10")) {
                holder.shareOrRate.setVisibility(View.GONE);
                //如果此订单支持分享，则显示出分享按钮
                final String shareFlag = orderInfo.getShareFlag();
                // State 10 shows a share button only when the order's shareFlag is exactly "1".
                // The button goes through PSShareUtils, which asks for the share URL and then
                // shows its own dialog rather than this fragment's.
                if (!TextUtils.isEmpty(shareFlag)&&shareFlag.equals("1")) {
                    holder.shareOrRate.setVisibility(View.VISIBLE);
                    holder.shareOrRate.setText("晒单");
                    holder.shareOrRate.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            PSShareUtils psShareUtils = new PSShareUtils(getContext());
                            psShareUtils.readyToGetOrderShareUrl(orderInfo.getOrderId(),orderInfo, shareFlag);
                            psShareUtils.readyToShowShareDialog(orderInfo.getOrderId(), orderInfo,shareFlag);

                        }
                    });
                }
            } else if (orderState.equalsIgnoreCase("03") ||
                    orderState.equalsIgnoreCase("08") ||
                    orderState.equalsIgnoreCase("09")) {
                // States 03, 08 and 09 get a delete button, which asks for confirmation before
                // readyToRemoveOrder runs.
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setText("删除订单");
                holder.delete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        readyToShowRemoveOrderDialog(orderInfo.getOrderId());
                    }
                });
            }

            //设置商品具体信息列表获取当前现有View的缓存数量
            int curChildCount = holder.prodContainer.getChildCount();
            // Child recycling works in three steps. Every product view now in the row goes to the
            // pool of the row's previous type, the container is emptied, and each product then
            // takes a pooled view of the new type from the front or gets a newly inflated one. For
            // example, if a row last showed 3 normal products and now shows a repair order with 2,
            // the 3 views join cacheNormalViews and 2 are taken from cacheRepairViews.
            int prodCount = orderPdtList == null ? 0 : orderPdtList.size();
            //获取可使用的View的缓存
            View cacheView = null;
            LinkedList<View> curCanUseCacheList = null;
            if (isRepair) {
                curCanUseCacheList = cacheRepairViews;
            } else {
                curCanUseCacheList = cacheNormalViews;
            }
            //将当前可用到的View的缓存添加到缓存块中
            for (; curChildCount > 0; curChildCount--) {
                // Children are pooled from the last index down to the first.
                curCanUseCacheList.add(holder.prodContainer.getChildAt(curChildCount - 1));
            }
            // The pooled views must leave this container before they can be added to any container
            // again.
            holder.prodContainer.removeAllViews();
            //获取现有的能用来缓存子View的链表对象
            if (!TextUtils.isEmpty(typeDes)) {
                String[] typeDess = typeDes.split("-");
                // Integer.parseInt needs a numeric second part, so a typeDes without "-", or with
                // a non-number after it, throws here.
                isRepair = Integer.parseInt(typeDess[1]) == 1;
            } else {
                // Without typeDes, only typeId "2" counts as a repair order.
                isRepair = String.valueOf(2).equalsIgnoreCase(typeId);
            }
            if (isRepair) {
                curCanUseCacheList = cacheRepairViews;
                // Stored as a string and read back at the next bind of this cached row to decide
                // which pool its children return to.
                itemView.setTag(R.id.order_prod_item_type, "true");
            } else {
                curCanUseCacheList = cacheNormalViews;
                itemView.setTag(R.id.order_prod_item_type, "false");
            }

            for (int i = 0; i < prodCount; i++) {
                cacheView = null;
                if (curCanUseCacheList.size() > 0) {
                    cacheView = curCanUseCacheList.removeFirst();
                }
                View childView = null;
                if (isRepair) {
                    childView = getRepairChildView(position, i, orderPdtList.get(i), cacheView, holder.prodContainer);
                } else {
                    childView = getChildView(position, i, orderPdtList.get(i), cacheView, holder.prodContainer);
                }
                // If the builder returned a different view from the pooled one, the pooled view
                // goes back to the pool instead of being dropped.
                if (cacheView != null && childView != cacheView) {
                    curCanUseCacheList.add(cacheView);
                }
                holder.prodContainer.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            View prodTypeView = itemView.findViewById(R.id.prod_type_view);
            // This listener does nothing beyond toggling enabled. Because a view with a click
            // listener takes the tap, taps on the type area do not reach the row listener that
            // opens the detail screen.
            prodTypeView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(!v.isEnabled()){
                        return ;
                    }
                    v.setEnabled(false);
                    v.setEnabled(true);
                }
            });
            // Tapping the row opens the detail screen for this order. The fragment's own
            // startActivityForResult is used, so the result reaches this fragment's
            // onActivityResult, which reloads the list.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(!v.isEnabled()){
                        return ;
                    }
                    v.setEnabled(false);
                    try {
                        Intent intent = new Intent(getContext(),PSOrderDetailActivity.class);
                        intent.putExtra("orderId",orderInfo.getOrderId());
                        PSOrderCompletedFragment.this.startActivityForResult(intent,REQUEST_CODE_ORDER_DETAIL);
                    }catch (Exception ee){
                        Log.e(getTAG(), "btnDel Exception.", ee);
                    }finally {
                        v.setEnabled(true);
                    }
                }
            });
            return itemView;
        }

        /**
         * Maps payType codes 0 to 4 to their text resources. Any other value, null included, gives
         * the unknown-status text, since the literal is the receiver of equalsIgnoreCase.
         */
        private String getPayTypeDescription(String payType) {
            if ("0".equalsIgnoreCase(payType)) {
                return getString(R.string.pay_type_online_text);
            } else if ("1".equalsIgnoreCase(payType)) {
                return getString(R.string.pay_type_before_get_prod_text);
            }else if ("2".equalsIgnoreCase(payType)) {
                return getString(R.string.pay_type_alipay_text);
            }
            else if ("3".equalsIgnoreCase(payType)) {
                return getString(R.string.pay_type_remain_text);
            }else if ("4".equalsIgnoreCase(payType)) {
                return getString(R.string.pay_type_wechat_text);
            } else {
                return getString(R.string.order_status_unknown_text);
            }
        }

        /**
         * Maps two-digit state codes: 00 to 20 use string resources, 21 to 24 use inline texts,
         * and anything else, null included, gives the unknown-status text. Codes must keep their
         * leading zero, so "2" does not match "02".
         */
        private String getOrderStateDescription(String orderState) {
            if ("00".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_has_processed_text);
            } else if ("01".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_has_payed_text);
            } else if ("02".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_has_completed_text);
            } else if ("03".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_has_canceled_text);
            } else if ("04".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_deleted_text);
            } else if ("05".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_waiting_send_text);
            } else if ("06".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_accepted_text);
            } else if ("07".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_washed_text);
            } else if ("08".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_unuseless_text);
            } else if ("09".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_out_of_date_text);
            } else if ("10".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_rated_text);
            } else if ("11".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_notified_text);
            } else if ("12".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_site_storage_text);
            } else if ("13".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_factory_storage_text);
            } else if ("14".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_drying_text);
            } else if ("15".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_repairing_text);
            } else if ("16".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_renovate_text);
            } else if ("17".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_caring_text);
            } else if ("18".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_quality_checking_text);
            } else if ("19".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_packing_text);
            } else if ("20".equalsIgnoreCase(orderState)) {
                return getString(R.string.order_status_sending_text);
            } else if ("21".equalsIgnoreCase(orderState)) {
                return "工厂出库";
            } else if ("22".equalsIgnoreCase(orderState)) {
                return "返厂";
            } else if ("23".equalsIgnoreCase(orderState)) {
                return "退款中";
            } else if ("24".equalsIgnoreCase(orderState)) {
                return "已退款";
            } else {
                return getString(R.string.order_status_unknown_text);
            }
        }

        /**
         * Builds or rebinds a normal product child. A passed convertView must be one this method
         * built, because its tag is read back as a ChildViewHolder with the normal fields filled;
         * the separate pools keep that rule.
         */
        private View getChildView(int position, int childPostion, PSProductInfo productInfo,
                                  View convertView, ViewGroup parent) {
            View itemView;
            ChildViewHolder holder;

            if (convertView == null) {
                holder = new ChildViewHolder();
                itemView = inflater.inflate(R.layout.order_prod_list_view_item, null);
                holder.ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_icon);
                holder.tvTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
                holder.tvDesc = (TextView) itemView.findViewById(R.id.tv_item_remark);
                holder.tvPrice = (TextView) itemView.findViewById(R.id.tv_item_price);
                holder.tvNum = (TextView) itemView.findViewById(R.id.tv_item_total_num);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ChildViewHolder) convertView.getTag();
            }
            // The image URL is the stored base joined with the product's image path, with
            // checkNullStr applied to each part. When the joined text is empty, the icon gets a
            // gray background instead of an image.
            String imgUrl = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext())) +
                    Util.checkNullStr(productInfo.getProductImg());
            if (imgUrl == null || TextUtils.isEmpty(imgUrl)) {
                holder.ivIcon.setBackgroundColor(Color.parseColor("#999999"));
            } else {
                holder.ivIcon.setImageURI(Uri.parse(imgUrl));
            }
            holder.tvTitle.setText(productInfo.getProductName());
            holder.tvDesc.setText(productInfo.getProductDesc());
            // U+00A5, the yuan sign, is prefixed to the price as formatted by
            // Util.escapeDecimalForPrice.
            holder.tvPrice.setText("\u00A5" + Util.escapeDecimalForPrice(productInfo.getProductPrice()));
            // The product count is shown after a literal X, for example X2.
            holder.tvNum.setText("X" + Util.checkNullStr(productInfo.getProductNum()));
            return itemView;
        }


        /**
         * Builds or rebinds a repair product child from the repair layout. The icon is set to the
         * fixed repair image on every call, and the price comes from getProductAmount rather than
         * getProductPrice. A passed convertView must come from this method.
         */
        private View getRepairChildView(int position, int childPostion, PSProductInfo productInfo,
                                        View convertView, ViewGroup parent) {
            View itemView;
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                itemView = inflater.inflate(R.layout.order_prod_repair_list_view_item, null);
                holder.ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_icon);
                holder.tvPrice = (TextView) itemView.findViewById(R.id.tv_item_price);
                holder.tvRepairContent = (TextView) itemView.findViewById(R.id.tv_item_repair_content);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ChildViewHolder) convertView.getTag();
            }
            String imgUrl = Util.checkNullStr(EchoUserInfoManager.getInstance().getServerImgBaseUrl(getContext())) +
                    Util.checkNullStr(productInfo.getProductImg());
            Log.d(getTAG(), "child product img:" + imgUrl);
            holder.ivIcon.setImageResource(R.mipmap.gs_repair_icon);

            final List<PSProductAttrInfo> curAttrList = productInfo.getAttrList();
            if (curAttrList != null && curAttrList.size() > 0) {
                // Each attribute is written as product-attribute(price), two per line: a tab
                // follows an even index and a newline follows an odd index, except after the last
                // attribute. For attributes A, B and C, the text is A, tab, B, newline, C. For A
                // and B alone, it is A, tab, B.
                StringBuffer buffer = new StringBuffer();
                int count = curAttrList.size();
                int yu = 0;
                for (int i = 0; i < count; i++) {
                    PSProductAttrInfo curAttr = curAttrList.get(i);
                    buffer.append(Util.checkNullStr(curAttr.getProductName()));
                    buffer.append("-");
                    buffer.append(Util.checkNullStr(curAttr.getAttrName()));
                    buffer.append("(");
                    buffer.append(Util.escapeDecimalForPrice(curAttr.getAttrPrice()));
                    buffer.append(")");

                    yu = i % 2;
                    if (yu == 0 || i == count - 1) {

                    } else {
                        buffer.append("\n");
                    }
                    if (yu == 0 && i != count - 1) {
                        buffer.append("\t");
                    }
                }
                holder.tvRepairContent.setText(buffer.toString());
            }
            holder.tvPrice.setText("\u00A5" + Util.escapeDecimalForPrice(productInfo.getProductAmount()));

            return itemView;
        }

        /**
         * Row-level view references, stored on the row under the order_prod_item_holder tag key so
         * that a cached row can be rebound without repeated findViewById calls.
         */
        class GroupViewHolder {
            TextView tvTypeTitle;
            TextView tvOrderStatus;
            LinearLayout prodContainer;
            TextView tvTotalNum;
            TextView tvPrice;
            TextView tvCouponPrice;
            View rateView;
            Button delete;
            Button shareOrRate;

        }

        /**
         * Shared by both child layouts. The normal layout fills icon, title, description, price
         * and count; the repair layout fills icon, price and repair content. Fields a layout does
         * not fill stay null.
         */
        class ChildViewHolder {
            SimpleDraweeView ivIcon;
            TextView tvTitle;
            TextView tvDesc;
            TextView tvPrice;
            TextView tvNum;

            /**
             * 针对修鞋的订单商品信息项进行字段初始化
             */
            TextView tvRepairContent;
        }
    }

    /**
     * Every result, whatever its code, reloads page 0. The rate branch passes null and the others
     * pass an empty string; both count as empty under TextUtils.isEmpty, so each reload is a
     * refresh. For example, a login that returns RESULT_OK sends "" and replaces the whole list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //目前默认情况，无法区分从哪个界面跳转回来即使从评价页面返回也不能区分哪个订单进行了评价，所以重新进行数据加载
        if (requestCode == REQUEST_CODE_ORDER_RATE && resultCode == RESULT_FOR_RATE) {
            readyToLoadCompletedOrderList(0, 10, null);
        } else if (requestCode == REQUEST_CODE_FOR_LOGIN && resultCode == Activity.RESULT_OK) {
            readyToLoadCompletedOrderList(0, 10, "");
        } else {
            readyToLoadCompletedOrderList(0, 10, "");
        }
    }

    /**
     * Shares the order to a WeChat chat, using the order content as title, a fixed text, the app
     * logo and the share URL from orderShareObject. Code 200 in onComplete counts as success and
     * brings a toast, a social analytics event and a coupon request with share type "0". Any other
     * code shows a failure toast.
     */
    private void readyShareToWeChat(final PSOrderInfo info, final String orderId , final OrderShareObject orderShareObject){
        if (orderShareObject != null){
            final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setTitle(info.getContent());
            weixinContent.setShareContent("旧鞋焕新颜，天天穿新鞋");
            UMImage localImage = new UMImage(getContext(), R.mipmap.app_logo_icon);
            weixinContent.setShareImage(localImage);
            weixinContent.setTargetUrl(orderShareObject.getShareUrl());
            mController.setShareMedia(weixinContent);
            mController.postShare(getContext(), SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    // cleanListeners is called first in every completion, success or not.
                    SocializeConfig.getSocializeConfig().cleanListeners();
                    if (eCode == 200) {
                        if(getContext()!=null){
                            Util.showShortToast(getContext(), "分享成功");
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                            UMPlatformData mobclickAgent = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, userId);
                            MobclickAgent.onSocialEvent(getContext(), mobclickAgent);
                            // Only this target reloads the list after sharing. Its coupon request
                            // also sits outside the getContext() check, while the other three
                            // targets make it inside.
                            readyToLoadCompletedOrderList(0, 10, null);
                        }
                        //上传后台取分享对象
                        apiGetCouponsByShareType(orderId,"0");
                    } else {
                        if(getContext()!=null){
                            Util.showShortToast(getContext(), "分享失败");
                        }
                    }
                }
            });
        }else {
            // When the share info has not arrived yet, the user only gets a no-content toast and
            // nothing is posted.
            Util.showShortToast(getContext(),"暂无可分享的内容");
        }
    }

    /**
     * Same flow for the WeChat circle target, with share type "1" and no list reload.
     */
    private void readyShareToWeChatCircle(final PSOrderInfo info, final String orderId , final OrderShareObject orderShareObject){
        if (orderShareObject != null){
            final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setTitle(info.getContent());
            circleMedia.setShareContent("旧鞋焕新颜，天天穿新鞋");
            UMImage localImage = new UMImage(getContext(), R.mipmap.app_logo_icon);
            circleMedia.setShareImage(localImage);
            circleMedia.setTargetUrl(orderShareObject.getShareUrl());
            mController.setShareMedia(circleMedia);
            mController.postShare(getContext(), SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    SocializeConfig.getSocializeConfig().cleanListeners();
                    if (eCode == 200) {
                        if(getContext()!=null){
                            Util.showShortToast(getContext(), "分享成功");
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                            UMPlatformData mobclickAgent = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, userId);
                            MobclickAgent.onSocialEvent(getContext(), mobclickAgent);
                            //上传后台取分享对象
                            apiGetCouponsByShareType(orderId,"1");
                        }
                    } else {
                        if(getContext()!=null){
                            Util.showShortToast(getContext(), "分享失败");
                        }
                    }
                }
            });
        }else {
            Util.showShortToast(getContext(),"暂无可分享的内容");
        }
    }

    /**
     * Same flow for QQ, with share type "2". A QQ SSO handler is created and added to the social
     * SDK on each share, before posting.
     */
    private void readyShareToQQ(final PSOrderInfo info, final String orderId , final OrderShareObject orderShareObject){
        if (orderShareObject != null){
            final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setTitle(info.getContent());
            qqShareContent.setShareContent("旧鞋焕新颜，天天穿新鞋");
            qqShareContent.setShareImage(new UMImage(getContext(), R.mipmap.app_logo_icon));
            String targetUrl = orderShareObject.getShareUrl();
            qqShareContent.setTargetUrl(targetUrl);
            mController.setShareMedia(qqShareContent);


            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getContext(), "YOUR_QQ_APP_ID",
                    "YOUR_QQ_APP_KEY");
            qqSsoHandler.addToSocialSDK();
            mController.postShare(getContext(), SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    SocializeConfig.getSocializeConfig().cleanListeners();
                    if (eCode == 200) {
                        if(getContext()!=null){
                            Util.showShortToast(getContext(), "分享成功");
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                            UMPlatformData mobclickAgent = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, userId);
                            MobclickAgent.onSocialEvent(getContext(), mobclickAgent);
                            //上传后台取分享对象
                            apiGetCouponsByShareType(orderId,"2");
                        }
                    } else {
                        if(getContext()!=null){
                            Util.showShortToast(getContext(), "分享失败");
                        }
                    }
                }
            });
        }else {
            Util.showShortToast(getContext(),"暂无可分享的内容");
        }
    }
    /**
     * Same flow for QQ Zone, with share type "3" and a QZone SSO handler added before posting.
     */
    private void readyShareToQQZone(final PSOrderInfo info,final String orderId , final OrderShareObject orderShareObject){
        if (orderShareObject != null){
            final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
            QZoneShareContent qzone = new QZoneShareContent();
            qzone.setTitle(info.getContent());
            qzone.setShareContent("旧鞋焕新颜，天天穿新鞋");
            qzone.setShareImage(new UMImage(getContext(), R.mipmap.app_logo_icon));
            String targetUrl = orderShareObject.getShareUrl();
            qzone.setTargetUrl(targetUrl);
            mController.setShareMedia(qzone);


            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getContext(),
                    "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qZoneSsoHandler.addToSocialSDK();
            mController.postShare(getContext(), SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    SocializeConfig.getSocializeConfig().cleanListeners();
                    if (eCode == 200) {
                        if(getContext()!=null){
                            Util.showShortToast(getContext(), "分享成功");
                            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
                            UMPlatformData mobclickAgent = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, userId);
                            MobclickAgent.onSocialEvent(getContext(), mobclickAgent);
                            //上传后台取分享对象
                            apiGetCouponsByShareType(orderId,"3");
                        }
                    } else {
                        if(getContext()!=null){
                            Util.showShortToast(getContext(), "分享失败");
                        }
                    }
                }
            });
        }else {
            Util.showShortToast(getContext(),"暂无可分享的内容");
        }
    }



    /**
     * Asks the server which coupon the share earned, for share types 0 to 3 as set by the four
     * share methods. It then opens the share success screen with the coupon's money and unit and a
     * from marker naming this fragment. Request code 0 falls into the catch-all branch of
     * onActivityResult, so coming back reloads the list.
     */
    private void apiGetCouponsByShareType(String orderId, String shareType) {
        PSNetworkUtil.getInstance().apiGetCouponsByShareType(getContext(), orderId, shareType, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Gson gson = new Gson ();
                BaseResponse response = gson.fromJson(o.toString(), BaseResponse.class);
                if (response != null){
                    Log.i("TAG",response.getRtnValues());
                    CouponObject couponObject = gson.fromJson(response.getRtnValues(), CouponObject.class);
                    Intent intent = new Intent(getContext(),PSShareSuccessActivity.class);
                    intent.putExtra("money",couponObject.getMoney());
                    intent.putExtra("unit",couponObject.getUnit());
                    intent.putExtra("from","orderCompleteFragment");
                    startActivityForResult(intent, 0);
                }
            }
        });
    }
    /**
     * Payment kinds and the numeric codes sent to the refund endpoint: -1, 0, 1 and 2.
     */
    public static enum PayType
    {
        None(-1), Alipay(0), WeChat(1),REFUND(2);
        private int type;

        private PayType(int value)
        {
            this.type = value;
        }

        /**
         * The reverse lookup covers only 0 and 1. Every other value, 2 included, gives None, so
         * toPayType(REFUND.getValue()) returns None.
         */
        public static PayType toPayType(int value)
        {
            switch (value)
            {
                case 0:
                    return Alipay;
                case 1:
                    return WeChat;
                default:
                    return None;
            }
        }

        public int getValue()
        {
            return this.type;
        }
    }
    /**
     * 处理返回订单数据请求
     */
    private void readyToGetOrderId(final PayType payType,final String refundOrderId) {
        // Sends the order id and the pay type code to the refund endpoint, for example "1" for
        // WeChat, and expects an orderId in the returned JSON. onReceiveJsonMsg hands back that id
        // as a String, null when it cannot be read, or the BaseResponse on a failure answer. The
        // String branch then picks WeChat, Alipay or balance payment by payType.
        lockScreen(null);
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        String payTypeStr = String.valueOf(payType.getValue());
        PSNetworkUtil.getInstance().apiRefund(getContext(), refundOrderId,payTypeStr, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String strMsg) {
                Log.d(getTAG(), "readyToGetOrderId:onReceiveJsonMsg->" + strMsg);
                BaseResponse webResult = null;
                Gson gson = new Gson();
                try {
                    webResult = gson.fromJson(strMsg, BaseResponse.class);
                } catch (Exception ee) {
                    Log.e(getTAG(), "onReceiveJsonMsg Exception.", ee);
                }
                String orderId = null;
                if (webResult != null && webResult.isSucRsp()) {
                    //根据不同的支付类型,进入到不同支付类型下,并处理相应的参数数据
                    try {
                        String rtnValuesStr = webResult.getRtnValues();

                        JSONObject dataJson = new JSONObject(rtnValuesStr);
                        // A body without orderId makes getString throw. That leaves null, which
                        // onSuccessAfterJsonParse passes to onFailure.
                        orderId = dataJson.getString("orderId");
                    } catch (Exception ee) {
                        Log.e(getTAG(), "onReceiveJsonMsg Exception->parse orderId", ee);
                    }
                    return orderId;
                }
                return webResult;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                releaseScreen();
                Log.e(getTAG(), "readyToGetOrderId->onFailure:ErrorMsg->" + strMsg, t);
                Util.showShortToast(getContext(), R.string.failed_to_load_order_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                if (o == null) {
                    onFailure(null, -1, "parse json error.");
                } else if (o instanceof BaseResponse) {
                    releaseScreen();
                    BaseResponse webResult = (BaseResponse) o;
                    //需要重新登录,先关闭极光推送功能，然后清空原有用户信息，并跳转至登录界面
                    if ( webResult.isNeedRelogin()) {
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        // This login screen is started from the host activity, so its result goes
                        // to the activity's onActivityResult and not to this fragment's.
                        getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    } else {
                        String errMsg = webResult.getMsg();
                        errMsg = TextUtils.isEmpty(errMsg) ?
                                getString(R.string.failed_to_load_order_info) : errMsg;
                        Util.showShortToast(getContext(), errMsg);
                    }
                } else if (o instanceof String) {
                    String orderId = o.toString();
                    //根据不同的支付类型,进入到不同支付类型下,并处理相应的参数数据,拉起支付客户端
                    if (payType == PayType.WeChat) {
                        readyToGetWeChatPayParams(orderId);
                    } else if (payType == PayType.Alipay) {
                        readyToGetAliPayParams(orderId);
                    }  else if(payType == PayType.REFUND){
                        checkAndStartRemainPay(orderId);
                    } else {
                        Log.e(getTAG(), "readyToGetOrderId->except payType");
                        Util.showShortToast(getContext(), R.string.unsupport_pay_type_text);
                    }
                    // The lock is released after dispatch; the WeChat and Alipay steps called
                    // above take their own lock first.
                    releaseScreen();
                }
                super.onSuccessAfterJsonParse(o);
            }
        });
    }

    /**
     * 根据订单号,获取调起微信支付需要的表单数据
     *
     * @param orderId
     */
    private void readyToGetWeChatPayParams(String orderId) {
        // Fetches WeChat pay parameters for the order id with the "1" argument and hands them to
        // readyToStartWeChatPayClient. Failure answers get the same relogin-or-toast handling as
        // in readyToGetOrderId.
        lockScreen(null);
        //微信支付时,根据服务器返回的record Id 读取表单数据,然后进行微信支付
        PSNetworkUtil.getInstance().apiWxPay(getContext(), orderId, "1", new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String strMsg) {
                Log.d(getTAG(), "readyToGetWeChatPayParams:onReceiveJsonMsg->" + strMsg);
                BaseResponse webResult = null;
                Gson gson = new Gson();
                try {
                    webResult = gson.fromJson(strMsg, BaseResponse.class);
                } catch (Exception ee) {
                    Log.e(getTAG(), "onReceiveJsonMsg Exception.", ee);
                }
                ServerWeChatPayParamInfo weChatInfo = null;
                if (webResult != null && webResult.isSucRsp()) {
                    try {
                        weChatInfo = gson.fromJson(webResult.getRtnValues(),
                                ServerWeChatPayParamInfo.class);
                    } catch (Exception ee) {
                        Log.e(getTAG(), "onReceiveJsonMsg->ServerWeChatPayParamInfo parse Exception.", ee);
                    }
                    return weChatInfo;
                }
                return webResult;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToGetWeChatPayParams->onFailure:errorMsg->" + strMsg, t);
                Util.showShortToast(getContext(), R.string.failed_to_load_order_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                releaseScreen();
                if (o == null) {
                    onFailure(null, -1, "parse get order param json exception.");
                } else if (o instanceof BaseResponse) {
                    BaseResponse webResult = (BaseResponse) o;
                    if (webResult.isNeedRelogin()) {
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    } else {
                        String errMsg = webResult.getMsg();
                        errMsg = TextUtils.isEmpty(errMsg) ?
                                getString(R.string.failed_to_load_order_info) : errMsg;
                        Util.showShortToast(getContext(), errMsg);
                    }
                } else if (o instanceof ServerWeChatPayParamInfo) {
                    ServerWeChatPayParamInfo weChatPayParamInfo = (ServerWeChatPayParamInfo) o;
                    readyToStartWeChatPayClient(weChatPayParamInfo);
                }
                super.onSuccessAfterJsonParse(o);
            }
        });
    }

    /**
     * 调起微信支付客户端
     *
     * @param paramInfo
     */
    private void readyToStartWeChatPayClient(ServerWeChatPayParamInfo paramInfo) {
        // Copies the server-signed parameters field by field into a WeChat PayReq and sends it; no
        // signing is done on the device. wxapi must be assigned before this runs.
        PayReq request = new PayReq();
        request.appId = paramInfo.getAppId();
        request.partnerId = paramInfo.getPartnerId();
        request.prepayId = paramInfo.getPrepayId();
        request.nonceStr = paramInfo.getNoncestr();
        request.timeStamp = paramInfo.getTimestamp();
        request.packageValue = paramInfo.getPackageTmp();
        request.sign = paramInfo.getSign();
        request.extData = "WeChat Pay From Android.";
        wxapi.sendReq(request);
    }

    /**
     * WeChat API handle used by readyToStartWeChatPayClient to send the pay request.
     */
    private IWXAPI wxapi;

    /**
     * 根据服务器返回的recordId
     * 获取支付宝支付所需要的参数
     *
     * @param orderId 服务器返回的recordId
     */
    private void readyToGetAliPayParams(String orderId) {

        // Same shape as readyToGetWeChatPayParams, but it parses ServerAlipayParamInfo and hands
        // it to readyToStartAliPayClient. Any other result type is logged.
        lockScreen(null);
        PSNetworkUtil.getInstance().apiAlipay(getContext(), orderId, "1", new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String strMsg) {
                Log.d(getTAG(), "readyToGetAliPayParams:onReceiveJsonMsg->" + strMsg);
                BaseResponse webResult = null;
                Gson gson = new Gson();
                try {
                    webResult = gson.fromJson(strMsg, BaseResponse.class);
                } catch (Exception ee) {
                    Log.e(getTAG(), "onReceiveJsonMsg Exception.", ee);
                }
                ServerAlipayParamInfo alipayInfo = null;
                if (webResult != null && webResult.isSucRsp()) {
                    try {
                        alipayInfo = gson.fromJson(webResult.getRtnValues(),
                                ServerAlipayParamInfo.class);
                    } catch (Exception ee) {
                        Log.e(getTAG(), "onReceiveJsonMsg->ServerAlipayParamInfo parse Exception.", ee);
                    }
                    return alipayInfo;
                }
                return webResult;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "readyToGetAliPayParams->onFailure:errorMsg->" + strMsg, t);
                Util.showShortToast(getContext(), R.string.failed_to_load_order_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                releaseScreen();
                if (o == null) {
                    onFailure(null, -1, "parse get order param json exception.");
                } else if (o instanceof BaseResponse) {
                    BaseResponse webResult = (BaseResponse) o;
                    if (webResult.isNeedRelogin()) {
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    } else {
                        String errMsg = webResult.getMsg();
                        errMsg = TextUtils.isEmpty(errMsg) ?
                                getString(R.string.failed_to_load_order_info) : errMsg;
                        Util.showShortToast(getContext(), errMsg);
                    }
                } else if (o instanceof ServerAlipayParamInfo) {
                    ServerAlipayParamInfo alipayParamInfo = (ServerAlipayParamInfo) o;
                    readyToStartAliPayClient(alipayParamInfo);
                } else {
                    Log.e(getTAG(), "readyToGetAliPayParams->onSuccessAfterJsonParse:Except response obj->" + o.toString());
                }
                super.onSuccessAfterJsonParse(o);
            }
        });
    }

    /**
     * Created by init. AlipayThread posts the Alipay result to it.
     */
    private MsgHandler msgHandler;

    /**
     * Runs PayTask.pay off the main thread, since it blocks until the Alipay client returns.
     * readyToStartAliPayClient sets isOutOfDate when a newer payment replaces this one. A thread
     * marked that way drops its result without releasing the screen or posting a message.
     */
    class AlipayThread extends Thread {
        private final String payInfo;
        boolean isOutOfDate = false;

        public AlipayThread(String payInfo) {
            this.payInfo = payInfo;
        }

        @Override
        public void run() {
            String result = new PayTask(getContext()).pay(payInfo);
            if (!isOutOfDate) {
                releaseScreenInThread();
                // Message code 1100 equals MSG_CODE_ALIPAY_FLAG (0x044C), which is what
                // handleMessage tests.
                Message msg = msgHandler.obtainMessage(1100);
                msg.obj = result;
                msgHandler.sendMessage(msg);
            }

            currAlipayThread = null;
            super.run();
        }
    }

    private static final int MSG_CODE_ALIPAY_FLAG = 0x044C;

    /**
     * Static so that it holds no fragment reference, with the activity held weakly. activityList
     * is a static field, so building a new handler replaces the reference seen by every instance.
     */
    private static class MsgHandler extends Handler {
        private static WeakReference<FragmentActivity> activityList;

        MsgHandler(FragmentActivity srcActivity) {
            activityList = new WeakReference<FragmentActivity>(srcActivity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Once the activity is gone or finishing, the reference is cleared and the message
            // produces no toast.
            FragmentActivity sourceActivity = activityList.get();
            // 判断activity是否已死
            if (sourceActivity == null || sourceActivity.isFinishing()) {
                activityList.clear();
            } else if (msg.what == MSG_CODE_ALIPAY_FLAG) {
                // PayResult parses the raw result string returned by PayTask.pay, and only its
                // result status decides which toast appears.
                PayResult payResult = new PayResult(msg.obj.toString());
                // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    Util.showShortToast(sourceActivity, R.string.succeed_to_pay_rem);
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultInfo, "8000")) {
                        Util.showShortToast(sourceActivity, R.string.wait_process_for_pay_rem);
                    } else {
                        //失败
                        Util.showShortToast(sourceActivity, R.string.failed_to_pay_rem);
                    }
                }
            }

            super.handleMessage(msg);
        }
    }

    private AlipayThread currAlipayThread;

    /**
     * Builds the signed payment string and runs it on a new AlipayThread. The result is the order
     * string from getOrderInfo followed by &sign="S"&sign_type="T". Any thread still running is
     * marked out of date first, so only the newest payment reports back.
     */
    private void readyToStartAliPayClient(ServerAlipayParamInfo alipayParamInfo) {

        String orderInfo = getOrderInfo(alipayParamInfo);
        /**
         * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
         */
        String sign = alipayParamInfo.getSign();

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + "sign_type=\"" + alipayParamInfo.getSign_type() + "\"";
        Log.d(getTAG(), "readyToStartAliPayClient->payInfo:" + payInfo);
        if (currAlipayThread != null) {
            currAlipayThread.isOutOfDate = true;
            currAlipayThread = null;
        }
        currAlipayThread = new AlipayThread(payInfo);
        currAlipayThread.start();
    }

    /**
     * 创建支付宝支付宝参数信息
     *
     * @param alipayParamInfo
     * @return
     */
    private String getOrderInfo(ServerAlipayParamInfo alipayParamInfo) {

        // 商户的唯一身份标识
        String orderInfo = "partner=" + "\"" + alipayParamInfo.getPartner() + "\"";

        // 商户收款账号
        orderInfo += "&seller_id=" + "\"" + alipayParamInfo.getSeller() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + alipayParamInfo.getOut_trade_no() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + alipayParamInfo.getSubject() + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + alipayParamInfo.getBody() + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + alipayParamInfo.getTotal_fee() + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + alipayParamInfo.getNotify_url() + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=" + "\"" + alipayParamInfo.getService() + "\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=" + "\"" + alipayParamInfo.getPaymentType() + "\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=" + "\"" + alipayParamInfo.getInputCharset() + "\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=" + "\"" + alipayParamInfo.getItBPay() + "\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&show_url=" + "\"" + alipayParamInfo.getShowUrl() + "\"";

        // Fields are joined as key="value" pairs in a fixed order, separated by &, with no &
        // before the first. With partner P and seller S, the string begins
        // partner="P"&seller_id="S". A null getter value appears as the text null inside its
        // quotes, as Java string concatenation does.
        return orderInfo;
    }

    /**
     * 初始化支付结果消息处理及微信支付结果回调
     */
    private void init() {
        // getActivity() is read here. If this runs while the fragment is detached, the handler
        // gets a null activity and drops every message. The WeChat callback goes into a static
        // field of WXPayEntryActivity, which keeps only the last one assigned. On success, that
        // callback waits 1200 ms and then checks that the activity is still alive.
        msgHandler = new MsgHandler(getActivity());
        //微信支付时，添加支付结果回调
        WXPayEntryActivity.payCallBack = new PSPayCallBack() {
            @Override
            public void onPaySuccess(Object obj) {
                msgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() != null && !getContext().isFinishing()) {
                        }
                    }
                }, 1200);
            }



            @Override
            public void onPayFailure(Object obj, String errMsg) {
            }
        };
    }
    /**
     * The argument is the order id from readyToGetOrderId. Without a logged-in user id, nothing
     * happens. A user whose stored info says a pay password is set goes to balance payment; any
     * other user, including one with no stored info, gets the password-setting dialog.
     */
    private void checkAndStartRemainPay(String strMsg) {
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        if (!TextUtils.isEmpty(userId)) {
            //读取本地用户信息
            PSUserInfo userInfo = EchoUserInfoManager.getInstance().getUserInfo(getContext(), userId);
            if (userInfo != null && userInfo.hasPayPwd()) {
                //当前用户已设置过支付密码
                try {
                    String orderId = strMsg;
                    PSRemainPayActivity.actionOrderPay(getContext(), orderId, REQUEST_CODE_FOR_REMAIN_PAY);
                } catch (Exception ternal) {
                    Log.e (getTAG (), "checkAndStartRemainPay Exception.", ternal);
                }

            } else {
                //需要显示未设置支付密码提示消息
                readyShowPayPwdSettingDialog();
            }
        }
    }

    /**
     * Built once together with its listener. Confirming opens the pay-password setup screen with
     * REQUEST_CODE_FOR_PAY_PWD_SETTING; the negative button's handler is empty. The dialog is
     * shown only while the host is not finishing and it is not already on screen.
     */
    private void readyShowPayPwdSettingDialog() {
        if (payPwdSettingDialog == null) {
            payPwdSettingDialog = new PSCommonRemDialog(getContext());
            payPwdSettingDialog.setDialogTitle(getString(R.string.common_dialog_title_text));
            payPwdSettingDialog.setDialogContent(getString(R.string.pay_pwd_setting_message));
            payPwdSettingDialog.setPosBtnText(getString(R.string.pay_pwd_btn_setting_text));
            payPwdSettingDialog.setNegBtnText(getString(R.string.pay_pwd_btn_ignore_setting_text));
            payPwdSettingDialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
                @Override
                public void onPosBtnClick() {
                    try {
                        PSForgetPwdActivity.actionStartPwdSettingActivity(getContext(),
                                getString(R.string.pay_pwd_setting_text), PSForgetPwdActivity
                                        .PwdSetType.PayPwd, REQUEST_CODE_FOR_PAY_PWD_SETTING);
                    } catch (Exception ee) {
                        Log.e(getTAG(), "readyShowPayPwdSettingDialog", ee);
                    }
                }

                @Override
                public void onNegBtnClick() {

                }
            });
        }
        if (payPwdSettingDialog != null && !getContext().isFinishing() && !payPwdSettingDialog.isShowing()) {
            payPwdSettingDialog.show();
        }
    }

    /**
     * Built lazily by readyShowPayPwdSettingDialog and reused afterwards.
     */
    private PSCommonRemDialog payPwdSettingDialog;
}
