/*
 * Shows the user's account balance and a grid of recharge amounts loaded from the server, and pays
 * for the selected amount with WeChat or Alipay. A payment runs as a chain: a click handler checks
 * the selection, readyToGetOrderId asks the server for an order id, and a second request fetches
 * the payment parameters. Those parameters go either to the WeChat API or to an AlipayThread,
 * whose result comes back through MsgHandler. Each request locks the screen before it is sent, and
 * its callbacks release it. The one exception is the order-id success path, which passes the lock
 * on to the next request. After a successful payment the recharge info is reloaded, and the grid
 * adapter reads rechargeInfoList and the item size computed by this activity.
 */
package com.zaltetro.ycx.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSPayCallBack;
import com.jaltatia.mobile.leviathan.entity.PayResult;
import com.jaltatia.mobile.leviathan.entity.ServerAlipayParamInfo;
import com.jaltatia.mobile.leviathan.entity.ServerRechargeResponse;
import com.jaltatia.mobile.leviathan.entity.ServerWeChatPayParamInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.UnScrollGridView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.util.DensityUtil;
import com.zaltetro.ycx.wxapi.WXPayEntryActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 充值页面
 */
@InjectLayout(id=R.layout.fragment_recharge_content_view)
@RestoreInstanceState
@Deprecated
public class PSRechargeActivity extends BaseActivity{
    /**
     * Maps a pay channel to the integer sent to the server as its pay type, for example WeChat
     * sends "1". toPayType turns 0 into Alipay and 1 into WeChat, and any other value, including
     * -1, into None.
     */
    public enum PayType{
        None(-1),
        Alipay(0),
        WeChat(1)
        ;//设置的充值类型
        private int type;
        PayType(int t){
            type = t;
        }
        public int getValue(){
            return type;
        }
        public static PayType toPayType(int i){
            switch (i){
                case 0:
                    return Alipay;
                case 1:
                    return WeChat;
                default:
                    return None;
            }
        }
    }

    /**
     * The views below are bound from the layout named in InjectLayout. They are used only after
     * onCreate has called super.onCreate.
     */
    @InjectView(id=R.id.tv_account_remain)
    TextView tvAccountRemain;
    @InjectView(id=R.id.gv_recharge_type)
    UnScrollGridView gvRechargeType;
    @InjectView(id=R.id.tv_recharge_explain)
    TextView tvRechargeExplain;

    /**
     * Holds the last recharge response that loaded successfully. It is written only inside the UI
     * runnable of readyToLoadRechargeInfo, and only while the activity is not finishing.
     */
    @Restore
    private ServerRechargeResponse currServerRechargeResponse;
    /**
     * Backing list for RechargeAdapter. It stays null until the first successful load, and while
     * it is null getCount reports 0 and the grid is empty.
     */
    @Restore
    private List<ServerRechargeResponse.RechargeInfo> rechargeInfoList;
    /**
     * Grid cell width in pixels, computed in init. It stays 0 until then, and getView uses it for
     * every cell.
     */
    @Restore
    private int rechargeItemViewWidth = 0;
    @Restore
    private int rechargeItemViewHeight = 0;
    /**
     * onStart loads recharge info only while this is true. It is cleared before the load starts,
     * so later onStart calls do not fetch again.
     */
    @Restore
    private boolean isFirstLoad = true;

    /**
     * Created on first use in checkAndStartWeChatPay and reused after that.
     * readyToStartWeChatPayClient depends on it already being set, which holds because that method
     * is reached only through the WeChat check.
     */
    private IWXAPI wxapi;
    private RechargeAdapter rechargeAdapter;
    /**
     * Request code used when starting the login screen after the server asks for relogin.
     * onActivityResult only passes results on to super.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;

    /**
     * initViews must run before init so the adapter exists first. init then computes the cell size
     * and creates msgHandler, which the WeChat callback and AlipayThread post to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        init();
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        // The adapter reads rechargeInfoList, which may still be null here. getCount handles that
        // case.
        rechargeAdapter = new RechargeAdapter();
        gvRechargeType.setAdapter(rechargeAdapter);
        gvRechargeType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setSelectPos already redraws when the position changes. The extra notify also
                // redraws the grid when the same cell is tapped again.
                rechargeAdapter.setSelectPos(position);
                rechargeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化代码
     */
    private void init(){
        Display display = getWindowManager().getDefaultDisplay();
        int width, height;
        // Display.getSize exists only from API 13, so older systems read width and height
        // directly.
        if (Build.VERSION.SDK_INT < 13){
            width = display.getWidth();
            height = display.getHeight();
        }else{
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        }
        // Fits three cells across, with four 10dp gaps taken out of the screen width. For example,
        // with width 1080 and dip2px returning 30, the width is (1080 - 120) / 3 = 320, and the
        // height is 320 * 69 / 107 = 206 after integer division.
        rechargeItemViewWidth = (width-DensityUtil.dip2px(getContext(), 10)*4)/3;
        rechargeItemViewHeight = rechargeItemViewWidth*69/107;
        // The handler is created in onCreate on the main thread, so its messages and delayed
        // runnables run on the UI thread.
        msgHandler = new MsgHandler(this);

        // Sets the static WeChat result callback shared through WXPayEntryActivity, and onDestroy
        // clears it again. On success it waits 1200 ms and reloads the balance only if the
        // activity is still alive. Failure is ignored here.
        WXPayEntryActivity.payCallBack = new PSPayCallBack() {
            @Override
            public void onPaySuccess(Object obj) {
                msgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() != null && !getContext().isFinishing()){
                            readyToLoadRechargeInfo();
                        }
                    }
                }, 1200);
            }
            @Override
            public void onPayFailure(Object obj, String errorMsg){

            }
        };
    }

    /**
     * 微信支付按钮点击事件
     */
    @InjectListener(ids={R.id.ll_for_wechat_pay}, isClick = true)
    private void onBtnWeChatPayClick(View view){
        // Ignores clicks while the button is disabled. The finally block re-enables it as soon as
        // the synchronous checks return, so the network requests that follow do not keep it
        // disabled.
        if (!view.isEnabled()){
            return;
        }
        view.setEnabled(false);
        try{
            checkAndStartWeChatPay();
        }catch(Exception e){
            Log.e(getTAG(), "onBtnWeChatPayClick", e);
        }finally{
            view.setEnabled(true);
        }
    }

    /**
     * 检测相关属性，并尝试启动微信充值流程
     */
    private void checkAndStartWeChatPay(){
        // selectPos starts at 0. With an empty list getCount is 0, so this check fails and the
        // method returns after only a log entry.
        if (rechargeAdapter.selectPos < 0 || rechargeAdapter.selectPos >= rechargeAdapter.getCount()){
            Log.w(getTAG(), "checkAndStartWeChatPay->Invalid selectPos for rechargeAdapter");
            return;
        }
        // The selected item's recharge string is sent unchanged to the server as the pay amount.
        String money = ((ServerRechargeResponse.RechargeInfo)rechargeAdapter.getItem(rechargeAdapter.selectPos)).getRecharge();
        if (TextUtils.isEmpty(money)){
            Log.w(getTAG(), "checkAndStartWeChatPay->Invalid money for rechargeAdapter");
            Util.showShortToast(getContext(), R.string.invalid_recharge_money_rem);
            return;
        }

        if (wxapi == null){
            wxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        }
        // Checks that WeChat is installed first and then that its API is supported. Each failed
        // check shows a toast and stops before any request is made.
        if (!wxapi.isWXAppInstalled()){
            Util.showShortToast(getContext(), R.string.wx_app_not_installed_rem);
            return;
        }
        if (!wxapi.isWXAppSupportAPI()){
            Util.showShortToast(getContext(), R.string.wx_app_not_support_pay_rem);
            return;
        }
        readyToGetOrderId(PayType.WeChat, money);
    }

    /**
     * 向服务器发送获得订单id的请求
     */
    private void readyToGetOrderId(final PayType payType, String payAmount){
        // Locks the screen until a callback releases it, or until it hands the lock on to the
        // parameter request.
        lockScreen(null);
        String echoId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        // The pay type goes out as its integer text, for example Alipay becomes "0". echoId is the
        // logged-in user id.
        PSNetworkUtil.getInstance().apiRecharge(getContext(), echoId, payAmount, String.valueOf(payType.getValue()), new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String responseBody) {
                Log.d(getTAG(), "readyToGetOrderId:onReceiveJsonMsg->" + responseBody);
                // Parses in two stages: first the BaseResponse envelope, then the JSON text held
                // in its rtnValues.
                Gson gson = new Gson();
                BaseResponse result = null;
                String orderId = null;
                try{
                    result = gson.fromJson(responseBody, BaseResponse.class);
                }catch(Exception e){
                    Log.e(getTAG(), "onReceiveJsonMsg Exception.", e);
                }
                // Returns null when the body cannot be parsed at all. It returns the BaseResponse
                // itself when the server reports failure, so onSuccessAfterJsonParse can show its
                // message or start relogin.
                if (result == null || !result.isSucRsp()){
                    return result;
                }
                try{
                    String body = result.getRtnValues();
                    JSONObject json = new JSONObject(body);
                    // getString throws when orderId is missing. The exception is caught and
                    // orderId stays null, which the success callback treats as a parse failure.
                    orderId = json.getString("orderId");
                }catch(Exception e){
                    Log.e(getTAG(), "onReceiveJsonMsg Exception->parse orderId", e);
                }

                return orderId;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                releaseScreen();
                Log.e(getTAG(), "readyToGetOrderId->onFailure:ErrorMsg->" + strMsg, t);
                Util.showShortToast(getContext(), R.string.failed_to_load_order_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object obj) {
                // Handles the three possible results: null becomes a failure, a BaseResponse is a
                // server error, and a String is the order id.
                if (obj == null){
                    onFailure(null, -1, "parse json error.");
                }else if (obj instanceof BaseResponse){
                    releaseScreen();
                    BaseResponse baseResponse = (BaseResponse)obj;
                    // When the server asks for relogin, push is stopped, the stored login user is
                    // cleared and the login screen is opened.
                    if (baseResponse.isNeedRelogin()){
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    }else{
                        String errorMsg = baseResponse.getMsg();
                        if (TextUtils.isEmpty(errorMsg)){
                            errorMsg = getString(R.string.failed_to_load_order_info);
                        }
                        Util.showShortToast(getContext(), errorMsg);
                    }
                }else if (obj instanceof String){
                    // On this path the screen is not released here, because the next request keeps
                    // it locked until its own callbacks run.
                    String orderId = obj.toString();
                    if (payType == PayType.WeChat){
                        readyToGetWeChatPayParams(orderId);
                    }else if (payType == PayType.Alipay){
                        readyToGetAliPayParams(orderId);
                    }else{
                        // Any payType other than WeChat or Alipay releases the lock and reports
                        // the pay type as unsupported.
                        releaseScreen();
                        Log.e(getTAG(), "readyToGetOrderId->except payType");
                        Util.showShortToast(getContext(), R.string.unsupport_pay_type_text);
                    }
                }
                super.onSuccessAfterJsonParse(obj);
            }
        });
    }

    /**
     * 向服务器发送获得微信支付参数的请求
     */
    private void readyToGetWeChatPayParams(String orderId){
        lockScreen(null);
        PSNetworkUtil.getInstance().apiWxPay(getContext(), orderId, "1", new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String body) {
                Log.d(getTAG(), "readyToGetWeChatPayParams:onReceiveJsonMsg->" + body);
                Gson gson = new Gson();
                BaseResponse result = null;
                ServerWeChatPayParamInfo info = null;
                try{
                    result = gson.fromJson(body, BaseResponse.class);
                }catch(Exception e){
                    Log.e(getTAG(), "onReceiveJsonMsg Exception.", e);
                }
                if (result == null || !result.isSucRsp()){
                    return result;
                }
                try{
                    String params = result.getRtnValues();
                    info = gson.fromJson(params, ServerWeChatPayParamInfo.class);
                }catch(Exception e){
                    Log.e(getTAG(), "onReceiveJsonMsg->ServerWeChatPayParamInfo parse Exception.", e);
                }

                return info;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                releaseScreen();
                Log.e(getTAG(), "readyToGetWeChatPayParams->onFailure:errorMsg->" + strMsg, t);
                Util.showShortToast(getContext(), R.string.failed_to_load_order_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object obj) {
                // Unlike the order-id callback, this one releases the screen before branching,
                // because no further request follows.
                releaseScreen();
                if (obj == null){
                    onFailure(null, -1, "parse get order param json exception.");
                }else if (obj instanceof BaseResponse){
                    BaseResponse baseResponse = (BaseResponse)obj;
                    if (baseResponse.isNeedRelogin()){
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    }else{
                        String errorMsg = baseResponse.getMsg();
                        if (TextUtils.isEmpty(errorMsg)){
                            errorMsg = getString(R.string.failed_to_load_order_info);
                        }
                        Util.showShortToast(getContext(), errorMsg);
                    }
                }else if (obj instanceof ServerWeChatPayParamInfo){
                    ServerWeChatPayParamInfo info = (ServerWeChatPayParamInfo)obj;
                    readyToStartWeChatPayClient(info);
                }
                super.onSuccessAfterJsonParse(obj);
            }
        });
    }

    /**
     * 使用参数启动微信支付客户端界面
     * @param info
     */
    private void readyToStartWeChatPayClient(ServerWeChatPayParamInfo info){
        // Copies the server-supplied fields into the PayReq unchanged, and sendReq hands the
        // request to WeChat. This activity learns of success only through the payCallBack set in
        // init.
        PayReq req = new PayReq();
        req.appId = info.getAppId();
        req.partnerId = info.getPartnerId();
        req.prepayId = info.getPrepayId();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.packageValue = info.getPackageTmp();
        req.sign = info.getSign();
        req.extData = "WeChat Pay From Android.";
        wxapi.sendReq(req);
    }

    /**
     * 向服务器发送获得支付宝支付参数的请求
     * @param orderId
     */
    private void readyToGetAliPayParams(String orderId){
        lockScreen(null);
        PSNetworkUtil.getInstance().apiAlipay(getContext(), orderId, "1", new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String body) {
                Log.d(getTAG(), "readyToGetAliPayParams:onReceiveJsonMsg->" + body);
                Gson gson = new Gson();
                BaseResponse result = null;
                ServerAlipayParamInfo info = null;
                try{
                    result = gson.fromJson(body, BaseResponse.class);
                }catch(Exception e){
                    Log.e(getTAG(), "onReceiveJsonMsg Exception.", e);
                }
                if (result == null || !result.isSucRsp()){
                    return result;
                }
                try{
                    String params = result.getRtnValues();
                    info = gson.fromJson(params, ServerAlipayParamInfo.class);
                }catch(Exception e){
                    Log.e(getTAG(), "onReceiveJsonMsg->ServerAlipayParamInfo parse Exception.", e);
                }

                return info;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                releaseScreen();
                Log.e(getTAG(), "readyToGetAliPayParams->onFailure:errorMsg->" + strMsg, t);
                Util.showShortToast(getContext(), R.string.failed_to_load_order_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object obj) {
                releaseScreen();
                if (obj == null){
                    onFailure(null, -1, "parse get order param json exception.");
                }else if (obj instanceof BaseResponse){
                    BaseResponse baseResponse = (BaseResponse)obj;
                    if (baseResponse.isNeedRelogin()){
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    }else{
                        String errorMsg = baseResponse.getMsg();
                        if (TextUtils.isEmpty(errorMsg)){
                            errorMsg = getString(R.string.failed_to_load_order_info);
                        }
                        Util.showShortToast(getContext(), errorMsg);
                    }
                }else if (obj instanceof ServerAlipayParamInfo){
                    ServerAlipayParamInfo info = (ServerAlipayParamInfo)obj;
                    readyToStartAliPayClient(info);
                }else {
                    Log.e(getTAG(), "readyToGetAliPayParams->onSuccessAfterJsonParse:Except response obj->" + obj.toString());
                }
                super.onSuccessAfterJsonParse(obj);
            }
        });
    }

    /**
     * 使用参数启动支付宝支付客户端界面
     * @param info
     */
    private void readyToStartAliPayClient(ServerAlipayParamInfo info){
        String orderInfo = getOrderInfo(info);

        String sign = info.getSign();

        // Appends sign and sign_type to the order string in the same quoted form. The result looks
        // like partner="P"&...&sign="S"&sign_type="T", with no URL encoding.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"" + info.getSign_type() + "\"";

        Log.d(getTAG(), "readyToStartAliPayClient->payInfo:" + payInfo);

        /**
         * 必须异步调用
         */
        if (currAlipayThread != null){
            currAlipayThread.isOutOfDate = true;
            currAlipayThread = null;
        }
        currAlipayThread = new AlipayThread(payInfo);
        currAlipayThread.start();
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    private String getOrderInfo(ServerAlipayParamInfo info) {
        // Builds key="value" pairs joined by & in a fixed order. By Java string concatenation, a
        // null field appears as the text null.
        String orderInfo = "partner=" + "\"" + info.getPartner() + "\"";

        orderInfo += "&seller_id=" + "\"" + info.getSeller() + "\"";

        orderInfo += "&out_trade_no=" + "\"" + info.getOut_trade_no() + "\"";

        orderInfo += "&subject=" + "\"" + info.getSubject() + "\"";

        orderInfo += "&body=" + "\"" + info.getBody() + "\"";

        orderInfo += "&total_fee=" + "\"" + info.getTotal_fee() + "\"";

        orderInfo += "&notify_url=" + "\"" + info.getNotify_url() + "\"";

        orderInfo += "&service=" + "\"" + info.getService() + "\"";

        orderInfo += "&payment_type=" + "\"" + info.getPaymentType() + "\"";

        orderInfo += "&_input_charset=" + "\"" + info.getInputCharset() + "\"";

        orderInfo += "&it_b_pay=" + "\"" + info.getItBPay() + "\"";

        orderInfo += "&show_url=" + "\"" + info.getShowUrl() + "\"";

        return orderInfo;
    }

    @InjectListener(ids={R.id.ll_for_alipay}, isClick = true)
    private void onBtnAlipayClick(View view){
        // Uses the same enable guard as the WeChat button, so the button is disabled only during
        // the synchronous checks.
        if (!view.isEnabled()){
            return;
        }
        view.setEnabled(false);
        try{
            checkAndStartAliPay();
        }catch(Exception e){
            Log.e(getTAG(), "onBtnWeChatPayClick", e);
        }finally{
            view.setEnabled(true);
        }
    }

    /**
     * 检测相关属性，并尝试启动支付宝充值流程
     */
    private void checkAndStartAliPay(){
        // Performs the same selection and amount checks as the WeChat path, but there is no app
        // check, so it goes straight to the order-id request.
        if (rechargeAdapter.selectPos < 0 || rechargeAdapter.selectPos >= rechargeAdapter.getCount()){
            Log.w(getTAG(), "checkAndStartAliPay->Invalid selectPos for rechargeAdapter");
            return;
        }
        String money = ((ServerRechargeResponse.RechargeInfo)rechargeAdapter.getItem(rechargeAdapter.selectPos)).getRecharge();
        if (TextUtils.isEmpty(money)){
            Log.w(getTAG(), "checkAndStartAliPay->Invalid money for rechargeAdapter");
            Util.showShortToast(getContext(), R.string.invalid_recharge_money_rem);
            return;
        }

        readyToGetOrderId(PayType.Alipay, money);
    }

    @Override
    protected void onStart() {
        // Loads on the first start only, and does so before calling super.onStart.
        if (isFirstLoad){
            isFirstLoad = false;
            readyToLoadRechargeInfo();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 准备加载充值信息
     */
    private void readyToLoadRechargeInfo(){
        // Called on the first start and again after each successful payment to refresh the balance
        // and the grid.
        lockScreen(null);
        PSNetworkUtil.getInstance().apiInitRecharge(getContext(), new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String responseBody) {
                Log.d(getTAG(), "readyToLoadRechargeInfo->onReceiveJsonMsg:" + responseBody);
                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                ServerRechargeResponse serverRechargeResponse = null;
                try{
                    baseResponse = gson.fromJson(responseBody, BaseResponse.class);
                }catch(Exception e){
                    Log.e(getTAG(), "readyToLoadRechargeInfo->onReceiveJsonMsg: parse BaseResponse", e);
                }
                // Uses the same two-stage parse: null or a failed envelope is returned as is, and
                // otherwise rtnValues is parsed into a ServerRechargeResponse.
                if (baseResponse == null || !baseResponse.isSucRsp()){
                    return baseResponse;
                }
                try{
                    String result = baseResponse.getRtnValues();
                    serverRechargeResponse = gson.fromJson(result, ServerRechargeResponse.class);
                }catch(Exception e){
                    Log.e(getTAG(), "readyToLoadRechargeInfo->onReceiveJsonMsg: parse serverRechargeResponse", e);
                }
                return serverRechargeResponse;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                releaseScreen();
                Log.e(getTAG(), "readyToLoadRechargeInfo->onFailure:" + strMsg, t);
                Util.showShortToast(getContext(), R.string.failed_to_load_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object obj) {
                releaseScreen();
                if (obj == null){
                    onFailure(null, -1, "failed to parse result.");
                }else if (obj instanceof BaseResponse){
                    BaseResponse baseResponse = (BaseResponse)obj;
                    String errorMsg = baseResponse.getMsg();
                    if (TextUtils.isEmpty(errorMsg)){
                        errorMsg = getString(R.string.failed_to_load_info);
                    }
                    Util.showShortToast(getContext(), errorMsg);
                }else if (obj instanceof ServerRechargeResponse){
                    final ServerRechargeResponse response = (ServerRechargeResponse)obj;
                    // A response without accountTotal is treated as a failed load.
                    if (response == null || response.getAccountTotal() == null){
                        onFailure(null, -1, "parse ServerRechargeResponse error->account total is null.");
                    }else{
                        // Applies the result on the UI thread and skips it once the activity is
                        // finishing, so no views are touched after close.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()){
                                    currServerRechargeResponse = response;
                                    refreshAccountInfo(response.getAccountTotal(), response.getExplain());
                                    setRechargeList(response.getRechargeList());
                                }
                            }
                        });
                    }
                }
                super.onSuccessAfterJsonParse(obj);
            }
        });
    }

    /**
     * Turns an empty or null string into zero, and otherwise trims and parses it; for example "
     * 12.50 " becomes 12.50. Text that is not numeric makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    private static BigDecimal toAmount(String s){
        return TextUtils.isEmpty(s) ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }

    /**
     * 刷新UI数据
     */
    private void refreshAccountInfo(String accountTotal, String explain){
        // Shows a yen sign before the balance, for example "¥35.5", and shows "¥0" when the
        // balance is empty.
        accountTotal = Util.checkNullStr(accountTotal);
        if (TextUtils.isEmpty(accountTotal)){
            tvAccountRemain.setText("\u00a50");
        }else{
            tvAccountRemain.setText("\u00a5" + accountTotal);
        }
        tvRechargeExplain.setText(explain);

        // Saves the balance as a per-user setting under key_echo_account_remain for the logged-in
        // user.
        String echoId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), echoId, "key_echo_account_remain", Util.checkNullStr(accountTotal));
    }

    /**
     * 准备设置充值列表的内容
     * @param list
     */
    private void setRechargeList(List<ServerRechargeResponse.RechargeInfo> list){
        // The first call keeps the list object from the response. Later calls copy the new items
        // into that same object.
        if (rechargeInfoList == null){
            rechargeInfoList = list;
        }else{
            rechargeInfoList.clear();
            rechargeInfoList.addAll(list);
        }
        rechargeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Clears the static callback so that a later WeChat result no longer schedules a reload on
        // this activity.
        WXPayEntryActivity.payCallBack = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 充值时处理逻辑的静态类
     */
    private static class MsgHandler extends Handler {
        /**
         * Message code that AlipayThread uses to deliver the raw pay result string.
         */
        private static final int MSG_CODE_ALIPAY_FLAG = 1100;
        /**
         * This reference is a static field, so creating a MsgHandler for a newer activity replaces
         * the reference seen by every handler.
         */
        private static WeakReference<PSRechargeActivity> activityList;
        MsgHandler(PSRechargeActivity a){
            activityList = new WeakReference<>(a);
        }
        @Override
        public void handleMessage(Message msg) {
            PSRechargeActivity activity = activityList.get();
            // If the activity is gone or finishing, the reference is cleared and the message is
            // dropped.
            if (activity == null || activity.isFinishing()){
                activityList.clear();
            }else{
                switch (msg.what){
                    case MSG_CODE_ALIPAY_FLAG:{
                        // Parses the result string returned by PayTask.pay and compares its
                        // resultStatus as a string.
                        PayResult payResult = new PayResult(msg.obj.toString());
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResultStatus();

                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultInfo, "9000")) {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            Util.showShortToast(activity, R.string.succeed_to_pay_rem);
                            // Reloads so the grid and the balance show the new total after a
                            // successful payment.
                            activity.readyToLoadRechargeInfo();//更新充值信息
                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            if (TextUtils.equals(resultInfo, "8000")) {
                                Util.showShortToast(activity, R.string.wait_process_for_pay_rem);
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Util.showShortToast(activity, R.string.failed_to_pay_rem);
                            }
                        }
                    }break;
                }
            }
            // Passes every message to the base Handler after the switch, including those it
            // dropped.
            super.handleMessage(msg);
        }
    }
    /**
     * Created in init. It is used by the WeChat success callback for the delayed reload, and by
     * AlipayThread to report results.
     */
    private MsgHandler msgHandler;
    /**
     * The most recently started Alipay thread. It is replaced by readyToStartAliPayClient and set
     * to null by the thread when its run ends.
     */
    private AlipayThread currAlipayThread;
    /**
     * 用于在后台支付操作的线程类
     */
    class AlipayThread extends Thread{
        private final String payInfo;
        /**
         * Set from the UI thread when a newer payment starts, and read in run only after pay
         * returns.
         */
        boolean isOutOfDate = false;
        public AlipayThread(String payInfo){
            this.payInfo = payInfo;
        }
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(getContext());
            // 调用支付接口，获取支付结果
            String result = alipay.pay(payInfo);
            // Only a thread that is still current releases the screen and posts its result. A
            // superseded thread discards its result.
            if (!isOutOfDate){
                releaseScreenInThread();
                Message msg = msgHandler.obtainMessage(MsgHandler.MSG_CODE_ALIPAY_FLAG);
                msg.obj = result;
                msgHandler.sendMessage(msg);
            }
            currAlipayThread = null;
            super.run();
        }
    }

    /**
     * 充值列表的适配器类
     */
    class RechargeAdapter extends BaseAdapter{
        /**
         * Starts at 0, so the first cell is selected by default once the list loads.
         */
        private int selectPos = 0;
        private LayoutInflater inflater;
        public RechargeAdapter(){
            inflater = LayoutInflater.from(getContext());
        }
        /**
         * Redraws only when the position actually changes.
         */
        public void setSelectPos(int selectPos) {
            if (this.selectPos != selectPos){
                this.selectPos = selectPos;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return rechargeInfoList == null ? 0 : rechargeInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Assumes the list is set. Callers ask only for positions below getCount, which is 0
            // while the list is null.
            return rechargeInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // Reuses a recycled cell's ViewHolder so findViewById runs only when a new cell is
            // inflated.
            if (convertView == null){
                viewHolder = new ViewHolder();
                // Inflates with no parent, so fixed layout params are set on the view at the end
                // of getView instead.
                view = inflater.inflate(R.layout.recharge_grid_view_item, null);
                viewHolder.tvRecharge = (TextView)view.findViewById(R.id.tv_item_recharge);
                viewHolder.tvGive = (TextView)view.findViewById(R.id.tv_item_give);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
                view = convertView;
            }
            ServerRechargeResponse.RechargeInfo info = (ServerRechargeResponse.RechargeInfo)getItem(position);
            String rechargeCell = getString(R.string.recharge_coin_cell_text);
            String rechargeStr = getString(R.string.recharge_prefix_text);
            String money = Util.checkNullStr(info.getRecharge());
            // Shows prefix, amount and unit. An empty amount shows "0", and any other amount is
            // formatted by escapeDecimalForPrice.
            viewHolder.tvRecharge.setText(rechargeStr + (TextUtils.isEmpty(money) ? "0" : Util.escapeDecimalForPrice(money)) + rechargeCell);
            String giveStr = getString(R.string.recharge_give_prefix_text);
            String giveMoney = Util.checkNullStr(info.getGive());
            // The "give" line shows recharge plus bonus, for example "100" and "20" give 120. Both
            // strings may be integers or decimals here. An empty string counts as 0.
            BigDecimal giveNum = toAmount(money).add(toAmount(giveMoney));
            // stripTrailingZeros followed by toPlainString drops extra zeros without switching to
            // exponent form. For example, 100 + 20.50 shows 120.5, and 100 + 20 shows 120 rather
            // than 1.2E+2.
            viewHolder.tvGive.setText(giveStr + giveNum.stripTrailingZeros().toPlainString() + rechargeCell);

            // Both branches set the background and text colors, so a recycled cell never keeps the
            // previous item's selected look.
            if (selectPos == position){
                view.setBackgroundResource(R.mipmap.recharge_item_select_bg);
                viewHolder.tvRecharge.setTextColor(0xffffffff);
                viewHolder.tvGive.setTextColor(0xffffffff);
            }else{
                view.setBackgroundResource(R.mipmap.recharge_item_normal_bg);
                viewHolder.tvRecharge.setTextColor(Color.parseColor("#999999"));
                viewHolder.tvGive.setTextColor(Color.parseColor("#999999"));
            }

            // Every cell gets the fixed size computed in init.
            view.setLayoutParams(new AbsListView.LayoutParams(rechargeItemViewWidth, rechargeItemViewHeight));
            return view;
        }

        /**
         * Caches the two text views of a cell and is stored in the view's tag.
         */
        class ViewHolder{
            TextView tvRecharge;
            TextView tvGive;
        }
    }

    @Override
    public String getPageUmengFlag() {
        return "A006";
    }
}
