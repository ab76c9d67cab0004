/*
 * Shows the user's account balance and a grid of recharge amounts, and pays for the chosen amount
 * through either the WeChat or the Alipay SDK. A load request fills the balance, the explanation
 * text and the grid's list; a tap on the grid moves the adapter's selection, and a pay button
 * reads the selected item's amount. Payment is a chain of asynchronous requests: the first creates
 * an order and returns its ID, the second fetches the signed parameters for the chosen channel,
 * and the last step hands those parameters to the payment client. Every request locks the screen
 * before it is sent, and every callback sorts its parsed result into null for a parse failure, a
 * BaseResponse for a server error or a re-login, or the expected payload. Alipay runs on a worker
 * thread whose result comes back to the main thread through MsgHandler, while a WeChat success
 * arrives through the static callback on WXPayEntryActivity and triggers a reload.
 */
package com.zaltetro.ycx.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSPayCallBack;
import com.jaltatia.mobile.leviathan.entity.PayResult;
import com.jaltatia.mobile.leviathan.entity.ServerAlipayParamInfo;
import com.jaltatia.mobile.leviathan.entity.ServerRechargeResponse;
import com.jaltatia.mobile.leviathan.entity.ServerRechargeResponse.RechargeInfo;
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

/****
 * 在线充值
 */
@InjectLayout(id = R.layout.fragment_recharge_content_view)
@RestoreInstanceState
public class PSOnlineRechargeFragment extends BaseFragment {

    /**请求码：登录*/
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;
    /**
     * What AlipayThread puts in Message.what when it posts a payment result;
     * MsgHandler.handleMessage switches on this value to pick the result branch.
     */
    private static final int MSG_CODE_ALIPAY_FLAG = 1100;   //消息码：阿里支付

    @InjectView(id = R.id.tv_account_remain)        TextView                 tvAccountRemain;     //账号余额
    @InjectView(id = R.id.tv_recharge_explain)      TextView                 tvRechargeExplain;   //充值说明
    /**
     * Grid backed by rechargeAdapter. Every cell is given the size rechargeItemViewWidth by
     * rechargeItemViewHeight, which init computes.
     */
    @InjectView(id = R.id.gv_recharge_type)         UnScrollGridView         gvRechargeType;      //充值项

    private RechargeAdapter         rechargeAdapter;    //充值项Adapter
    /**
     * Cell size in pixels. init recomputes it on each onActivityCreated, and getView applies it to
     * every cell it binds.
     */
    @Restore
    private int                     rechargeItemViewWidth = 0;  //充值项View宽度
    @Restore
    private int                     rechargeItemViewHeight = 0; //充值项View高度
    @Restore
    private boolean                 isFirstLoad = true;         //是否首次加载
    /**
     * Created lazily in checkAndStartWeChatPay and then reused. readyToStartWeChatPayClient sends
     * through it, so a WeChat payment has to pass that check before it reaches the client.
     */
    private IWXAPI                  wxapi;                      //调起WeChat客端处理
    private MsgHandler              msgHandler;                 //消息处理
    /**
     * The Alipay thread whose result still counts. Starting a newer payment marks the previous
     * thread out of date, so that thread's result is dropped.
     */
    private AlipayThread            currAlipayThread;          //当前阿里支付线程
    @Restore
    private List<RechargeInfo>      rechargeInfoList;           //充值项列表
    @Restore
    private ServerRechargeResponse  currServerRechargeResponse; //当前充值信息


    /**
     * Builds the adapter and its click listener, then measures the screen, creates the handler and
     * registers the WeChat pay callback; the data itself is loaded later, in onStart.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();    //初始化控件

        init();     //初始化设置
    }

    /**初始化控件*/
    private void initViews() {
        rechargeAdapter = new RechargeAdapter();
        gvRechargeType.setAdapter(rechargeAdapter);
        // A tap selects the tapped cell. setSelectPos already redraws when the position changes,
        // and the extra notify here redraws even when the same cell is tapped again.
        gvRechargeType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                rechargeAdapter.setSelectPos(position);
                rechargeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**初始化设置*/
    private void init() {
        //计算列表项宽度
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        // Display.getSize is only called from HONEYCOMB_MR2 onward, and older levels use getWidth;
        // both branches yield the screen width in pixels.
        int width;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = defaultDisplay.getWidth();
            int height = defaultDisplay.getHeight();
        } else {
            Point screenSize = new Point();
            defaultDisplay.getSize(screenSize);
            width = screenSize.x;
            int height = screenSize.y;
        }
        //充值项Grid的宽度 - 每间隔大小(10dp) * 4 / 3
        rechargeItemViewWidth = (width - DensityUtil.dip2px(getContext(), 10) * 4) / 3;
        // Three cells per row with four 10dp gaps. For example, on a 1080 px wide screen where
        // 10dp is 30 px, the width is (1080 - 120) / 3 = 320 and the height is 320 * 69 / 107 =
        // 206 after integer division.
        rechargeItemViewHeight = rechargeItemViewWidth * 69 / 107;  //充值项item默认按这个比例

        //handler
        msgHandler = new MsgHandler(getActivity());
        //设置支付回调监听
        WXPayEntryActivity.payCallBack = new PSPayCallBack() {
            @Override
            public void onPaySuccess(Object o) {
                // After a 1200 ms delay, posted through msgHandler so it runs on the main thread,
                // the balance and the list are reloaded if the context is still running.
                msgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() != null && !getContext().isFinishing()) {
                            readyToLoadRechargeInfo();  //更新充值信息
                        }
                    }
                }, 1200);
            }

            @Override
            public void onPayFailure(Object o, String s) {

            }
        };
    }

    /*微信充值*/
    @InjectListener(ids = R.id.btn_wechat_pay, isClick = true)
    private void onBtnWeChatPayClick(View v) {
        // The button is disabled for the duration of the call. The requests are asynchronous, so
        // finally re-enables it as soon as the chain has started, not when the payment ends; any
        // exception is logged and not rethrown.
        if (!v.isEnabled()) return;
        v.setEnabled(false);
        try {
            //检查并开启微信支付
            checkAndStartWeChatPay();
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnWeChatPayClick", e);
        } finally {
            v.setEnabled(true);
        }
    }

    /**检查并开启微信支付*/
    private void checkAndStartWeChatPay() {
        // The selection starts at 0, so an empty list (count 0) fails this check and no payment
        // starts; with items present, the first item is paid unless the user taps another.
        if (rechargeAdapter.selectPos < 0 || rechargeAdapter.selectPos >= rechargeAdapter.getCount()) {
            Log.w(getTAG(), "checkAndStartWeChatPay->Invalid selectPos for rechargeAdapter");
            return;
        }
        RechargeInfo ri = (RechargeInfo)rechargeAdapter.getItem(rechargeAdapter.selectPos);
        // The amount string is sent unchanged to the order request.
        String money = ri.getRecharge();    //所需支付金额
        if (TextUtils.isEmpty(money)) {
            Log.w(getTAG(), "checkAndStartWeChatPay->Invalid money for rechargeAdapter");
            Util.showShortToast(getContext(), R.string.invalid_recharge_money_rem);
            return;
        }
        //检查微信是否已安装
        if (wxapi == null) {
            // Created once with the app ID, then cached for later clicks and for sendReq.
            wxapi =  WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
        }
        if (wxapi.isWXAppInstalled() == false) {
            Util.showShortToast(getContext(), R.string.wx_app_not_installed_rem);
            return;
        }
        //微信是否支持发起支付（版本问题）
        if (wxapi.isWXAppSupportAPI() == false) {
            Util.showShortToast(getContext(), R.string.wx_app_not_support_pay_rem);
            return;
        }
        //开始获取订单ID（等待异步返回）
        readyToGetOrderId(PayType.WeChat, money);
    }

    /**准备获取订单ID
     *@param payType 支付方式
     *@param money 支付金额
     * */
    private void readyToGetOrderId(PayType payType, String money) {
        // When an order ID comes back, this lock is not released in this callback; the parameter
        // request that follows locks again, and its own callbacks release the lock.
        lockScreen(null);   //锁屏
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());  //用户ID
        //获取订单信息
        PSNetworkUtil.getInstance().apiRecharge(getContext(), userId, money, String.valueOf(payType.getValue()), new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String returnData) {
                Log.d(getTAG(), "readyToGetOrderId:onReceiveJsonMsg->"+returnData);

                //返回的原始值
                Gson gson = new Gson();
                BaseResponse br = null;
                String orderId = null;
                try {
                    br = gson.fromJson(returnData, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "onReceiveJsonMsg Exception.", e);
                }
                if (br != null && br.isSucRsp()) {  //返回成功
                    try {
                        String rtnValueJson = br.getRtnValues();    //结果的json字符串值
                        JSONObject jo = new JSONObject(rtnValueJson);
                        // JSONObject.getString throws when the key is missing. The catch below
                        // leaves orderId null, which sends the result down the null path.
                        orderId = jo.getString("orderId");  //订单ID
                    } catch (Exception e) {
                        Log.e(getTAG(), "onReceiveJsonMsg Exception->parse orderId", e);
                    }
                    return orderId;
                }
                return br;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                releaseScreen();    //释放屏锁
                Log.e(getTAG(), "readyToGetOrderId->onFailure:ErrorMsg->"+strMsg, t);
                Util.showShortToast(getContext(), R.string.failed_to_load_order_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                // A null result goes to onFailure, which releases the lock and shows the failure
                // toast.
                if (t == null) {    //解析JSON异常，走onFailure回滚
                    onFailure(null, -1, "parse json error.");
                } else if (t instanceof BaseResponse) { //错误结果
                    releaseScreen();    //释放屏锁
                    BaseResponse br = (BaseResponse)t;
                    // For a re-login, push is stopped, the stored login is cleared and the login
                    // screen is opened with REQUEST_CODE_FOR_LOGIN; onActivityResult here only
                    // calls super.
                    if (br.isNeedRelogin()) {   //需要重新登入
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        //打开登入界面
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    } else {
                        String msg = br.getMsg();
                        if (TextUtils.isEmpty(msg)) msg = getString(R.string.failed_to_load_order_info);
                        Util.showShortToast(getContext(), msg);
                    }
                } else if (t instanceof String) {   //正确返回的JSON
                    String orderId = t.toString();
                    //不同支付方式
                    if (payType == PayType.WeChat) {
                        readyToGetWeChatPayParams(orderId); //获取微信支付的相关参数
                    } else if (payType == PayType.Alipay) {
                        readyToGetAliPayParams(orderId);    //获取阿里支付相关参数
                    } else {
                        releaseScreen();    //释放屏锁
                        Log.e(getTAG(), "readyToGetOrderId->except payType");
                        Util.showShortToast(getContext(), R.string.unsupport_pay_type_text);
                    }
                }
                super.onSuccessAfterJsonParse(t);
            }
        });
    }

    /***准备获取微信支付参数
     * @param orderId 订单ID
     * */
    private void readyToGetWeChatPayParams(String orderId) {
        lockScreen(null);
        PSNetworkUtil.getInstance().apiWxPay(getContext(), orderId, "1", new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String returnData) {
                Log.d(getTAG(), "readyToGetWeChatPayParams:onReceiveJsonMsg->"+returnData);

                //返回的原始值
                Gson gson = new Gson();
                BaseResponse br = null;
                ServerWeChatPayParamInfo info = null;
                try {
                    br = gson.fromJson(returnData, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "onReceiveJsonMsg Exception.", e);
                }
                if (br != null && br.isSucRsp()) {  //返回成功
                    try {
                        String rtnValueJson = br.getRtnValues();    //结果的json字符串值
                        //解析订单信息
                        info = gson.fromJson(rtnValueJson, ServerWeChatPayParamInfo.class);
                    } catch (Exception e) {
                        Log.e(getTAG(), "onReceiveJsonMsg->ServerWeChatPayParamInfo parse Exception.", e);
                    }
                    return info;
                }
                return br;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                releaseScreen();    //释放屏锁
                Log.e(getTAG(), "readyToGetWeChatPayParams->onFailure:errorMsg->"+strMsg, t);
                Util.showShortToast(getContext(), R.string.failed_to_load_order_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                // The lock is released before branching; onFailure releases it as well.
                releaseScreen();    //释放屏锁
                if (t == null) {    //解析JSON异常，走onFailure回滚
                    onFailure(null, -1, "parse get order param json exception.");
                } else if (t instanceof BaseResponse) { //错误结果
                    BaseResponse br = (BaseResponse)t;
                    if (br.isNeedRelogin()) {   //需要重新登入
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        //打开登入界面
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    } else {
                        String msg = br.getMsg();
                        if (TextUtils.isEmpty(msg)) msg = getString(R.string.failed_to_load_order_info);
                        Util.showShortToast(getContext(), msg);
                    }
                } else if (t instanceof ServerWeChatPayParamInfo) {   //正确返回的JSON
                    // The lock was already released above, so control passes straight to the
                    // WeChat client, and the outcome arrives later through
                    // WXPayEntryActivity.payCallBack.
                    ServerWeChatPayParamInfo param = (ServerWeChatPayParamInfo)t;
                    //准备启动微信支付
                    readyToStartWeChatPayClient(param);
                }
                super.onSuccessAfterJsonParse(t);
            }
        });
    }

    /***准备启动微信支付客户端
     * @param param 微信支付参数
     * */
    private void readyToStartWeChatPayClient(ServerWeChatPayParamInfo param) {
        // Copies the server-signed fields one to one into PayReq. This relies on wxapi having been
        // set by checkAndStartWeChatPay earlier in the same chain.
        PayReq request = new PayReq();
        request.appId = param.getAppId();
        request.partnerId = param.getPartnerId();
        request.prepayId = param.getPrepayId();
        request.nonceStr = param.getNoncestr();
        request.timeStamp = param.getTimestamp();
        request.packageValue = param.getPackageTmp();
        request.sign = param.getSign();
        request.extData	= "WeChat Pay From Android."; // optional
        wxapi.sendReq(request);
    }

    /***准备获取阿里支付参数
     * @param orderId 订单ID
     * */
    private void readyToGetAliPayParams(String orderId) {
        lockScreen(null);
        PSNetworkUtil.getInstance().apiAlipay(getContext(), orderId, "1", new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String returnData) {
                Log.d(getTAG(), "readyToGetAliPayParams:onReceiveJsonMsg->"+returnData);

                //返回的原始值
                Gson gson = new Gson();
                BaseResponse br = null;
                ServerAlipayParamInfo info = null;
                try {
                    br = gson.fromJson(returnData, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "onReceiveJsonMsg Exception.", e);
                }
                if (br != null && br.isSucRsp()) {  //返回成功
                    try {
                        String rtnValueJson = br.getRtnValues();    //结果的json字符串值
                        //解析订单信息
                        info = gson.fromJson(rtnValueJson, ServerAlipayParamInfo.class);
                    } catch (Exception e) {
                        Log.e(getTAG(), "onReceiveJsonMsg->ServerAlipayParamInfo parse Exception.", e);
                    }
                    return info;
                }
                return br;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                releaseScreen();    //释放屏锁
                Log.e(getTAG(), "readyToGetAliPayParams->onFailure:errorMsg->"+strMsg, t);
                Util.showShortToast(getContext(), R.string.failed_to_load_order_info);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                // The lock is released before branching; onFailure releases it as well.
                releaseScreen();    //释放屏锁
                if (t == null) {    //解析JSON异常，走onFailure回滚
                    onFailure(null, -1, "parse get order param json exception.");
                } else if (t instanceof BaseResponse) { //错误结果
                    BaseResponse br = (BaseResponse)t;
                    if (br.isNeedRelogin()) {   //需要重新登入
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        //打开登入界面
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    } else {
                        String msg = br.getMsg();
                        if (TextUtils.isEmpty(msg)) msg = getString(R.string.failed_to_load_order_info);
                        Util.showShortToast(getContext(), msg);
                    }
                } else if (t instanceof ServerAlipayParamInfo) {   //正确返回的JSON
                    ServerAlipayParamInfo param = (ServerAlipayParamInfo)t;
                    //准备启动阿里支付
                    readyToStartAliPayClient(param);
                } else {
                    // A result of any other type is only logged, and nothing further happens.
                    Log.e(getTAG(), "readyToGetAliPayParams->onSuccessAfterJsonParse:Except response obj->" + t.toString());
                }
                super.onSuccessAfterJsonParse(t);
            }
        });
    }

    /***准备启动阿里支付客户端
     * @param param 阿里支付订单信息
     * */
    private void readyToStartAliPayClient(ServerAlipayParamInfo param) {
        // The pay string is the order info followed by sign and sign_type, each value in double
        // quotes, so it ends like ...&show_url="..."&sign="X"&sign_type="Y".
        String orderInfo = getOrderInfo(param);
        //拼接签名及签名类型
        String payInfo = orderInfo + "&sign=\"" + param.getSign() + "\"&sign_type=\"" + param.getSign_type() + "\"";
        Log.d(getTAG(), "readyToStartAliPayClient->payInfo:"+payInfo);
        // A still-running thread is marked out of date before it is replaced, so only the newest
        // thread posts its result; the older thread's PayTask still runs to completion.
        if (currAlipayThread != null) {
            currAlipayThread.isOutOfDate = true;
            currAlipayThread = null;
        }
        currAlipayThread = new AlipayThread(payInfo);
        currAlipayThread.start();
    }

    /**
     * create the order info. 创建订单信息
     *
     * @param param
     *            阿里支付信息
     * @return 订单信息字符串
     */
    private String getOrderInfo(ServerAlipayParamInfo param) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + param.getPartner() + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + param.getSeller() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + param.getOut_trade_no() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + param.getSubject() + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + param.getBody() + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + param.getTotal_fee() + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + param.getNotify_url() + "\"";

        // 服务接口名称
        orderInfo += "&service=" + "\"" + param.getService() + "\"";

        // 支付类型
        orderInfo += "&payment_type=" + "\"" + param.getPaymentType() + "\"";

        // 参数编码
        orderInfo += "&_input_charset=" + "\"" + param.getInputCharset() + "\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=" + "\"" + param.getItBPay() + "\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&show_url=" + "\"" + param.getShowUrl() + "\"";

        // Holds twelve key="value" pairs joined by &, in fixed order. Values are inserted
        // unescaped, and a getter that returns null shows up as the text null, through string
        // concatenation.
        return orderInfo;
    }

    /*启动线程，调用支付宝SDK支付*/
    class AlipayThread extends Thread {
        /**
         * The complete signed pay string, fixed at construction.
         */
        private final String payInfo;
        /**
         * Set from the main thread by readyToStartAliPayClient and read once, after pay returns.
         */
        boolean isOutOfDate = false;

        public AlipayThread(String paramString)
        {
            this.payInfo = paramString;
        }

        @Override
        public void run() {
            // PayTask.pay blocks until the Alipay flow ends, which is why it runs on this worker
            // thread.
            PayTask localAlipay = new PayTask(PSOnlineRechargeFragment.this.getContext());   //调用支付宝的交易
            String result = localAlipay.pay(payInfo);   //支付结果
            // An out-of-date thread neither releases the lock nor posts a result; the newer thread
            // does both.
            if (isOutOfDate == false) {
                releaseScreenInThread();    //释放线程屏锁
                Message msg = msgHandler.obtainMessage(MSG_CODE_ALIPAY_FLAG);
                msg.obj = result;
                msgHandler.sendMessage(msg);
            }
            // Cleared when the thread finishes, whether or not its result was posted.
            currAlipayThread = null;
            super.run();
        }
    }

    /*阿里充值*/
    @InjectListener(ids = R.id.btn_alipay, isClick = true)
    private void onBtnAlipayClick(View v) {
        // Uses the same disable, call and re-enable pattern as the WeChat button.
        if (!v.isEnabled()) return;
        v.setEnabled(false);
        try {
            //检查并开启阿里支付
            checkAndStartAliPay();
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnWeChatPayClick", e);
        } finally {
            v.setEnabled(true);
        }
    }

    /**检查并开启阿里支付*/
    private void checkAndStartAliPay() {
        // Unlike the WeChat path, no check for an installed client is made before the order is
        // created.
        if (rechargeAdapter.selectPos < 0 || rechargeAdapter.selectPos >= rechargeAdapter.getCount()) {
            Log.w(getTAG(), "checkAndStartAliPay->Invalid selectPos for rechargeAdapter");
            return;
        }
        RechargeInfo ri = (RechargeInfo)rechargeAdapter.getItem(rechargeAdapter.selectPos);
        String money = ri.getRecharge();    //所需支付金额
        if (TextUtils.isEmpty(money)) {
            Log.w(getTAG(), "checkAndStartAliPay->Invalid money for rechargeAdapter");
            Util.showShortToast(getContext(), R.string.invalid_recharge_money_rem);
            return;
        }
        //开始获取订单ID（等待异步返回）
        readyToGetOrderId(PayType.Alipay, money);
    }

    @Override
    public void onStart() {
        // Loads only on the first start. Later starts do not reload, and a WeChat success reloads
        // separately through the pay callback.
        if (isFirstLoad) {
            isFirstLoad = false;

            readyToLoadRechargeInfo();  //准备加载充值信息
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**准备加载充值信息*/
    private void readyToLoadRechargeInfo() {
        // Released in both callbacks: on failure and after parsing.
        lockScreen(null);  //锁定屏幕
        //请求服务器获取用户充值信息
        PSNetworkUtil.getInstance().apiInitRecharge(getContext(), new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String resultJson) {
                Log.d(getTAG(), "readyToLoadRechargeInfo->onReceiveJsonMsg:" + resultJson);

                Gson gson = new Gson();
                BaseResponse br = null;
                ServerRechargeResponse rr = null;
                try {
                    br = gson.fromJson(resultJson, BaseResponse.class); //转换返回值形成json对象
                } catch (Exception e) {
                    Log.e(getTAG(), "readyToLoadRechargeInfo->onReceiveJsonMsg: parse BaseResponse", e);
                }
                if (br != null && br.isSucRsp()) {  //返回成功
                    try {
                        String rtnValueJson = br.getRtnValues();    //结果的json字符串值
                        //解析充值信息
                        rr = gson.fromJson(rtnValueJson, ServerRechargeResponse.class);
                    } catch (Exception e) {
                        Log.e(getTAG(), "readyToLoadRechargeInfo->onReceiveJsonMsg: parse serverRechargeResponse", e);
                    }
                    return rr;
                }
                return br;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                releaseScreen();    //释放屏幕锁定
                Log.e(getTAG(), "readyToLoadRechargeInfo->onFailure:" + strMsg, t);
                Util.showShortToast(getContext(), R.string.failed_to_load_info);

                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                releaseScreen();    //释放屏幕锁定

                //解析失败
                if (t == null) {
                    onFailure(null, -1, "failed to parse result.");
                    //返回状态错误
                } else if (t instanceof BaseResponse) {
                    BaseResponse br = (BaseResponse)t;
                    String msg = br.getMsg();
                    if (TextUtils.isEmpty(msg)) msg = getString(R.string.failed_to_load_info);
                    Util.showShortToast(getContext(), msg);
                } else if (t instanceof ServerRechargeResponse) {
                    //返回充值信息
                    final ServerRechargeResponse rr = (ServerRechargeResponse)t;
                    // A response without a balance counts as a failure and goes through onFailure.
                    if (rr == null || rr.getAccountTotal() == null) {
                        onFailure(null, -1, "parse ServerRechargeResponse error->account total is null.");
                    } else if (getActivity() != null) {
                        // The views and the fields marked @Restore are updated on the UI thread,
                        // and only while the fragment is attached and the activity is not finishing.
                        final FragmentActivity activity = getActivity();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!activity.isFinishing()) {
                                    currServerRechargeResponse = rr;
                                    refreshAccountInfo(rr.getAccountTotal(), rr.getExplain());  //刷新账户信息
                                    setRechargeList(rr.getRechargeList());  //设置充值项
                                }
                            }
                        });
                    }
                }
                super.onSuccessAfterJsonParse(t);
            }
        });
    }

    /***刷新账户信息
     * @param accountTotal 账号余额
     * @param rechargeExplain 充值说明
     * */
    private void refreshAccountInfo(String accountTotal, String rechargeExplain) {
        //账号余额
        accountTotal = Util.checkNullStr(accountTotal);
        // An empty balance shows ¥0; a balance of "35.5" shows ¥35.5. The checked string is then
        // cached for the logged-in user under key_echo_account_remain.
        if (TextUtils.isEmpty(accountTotal)) {
            tvAccountRemain.setText("¥0");  //默认0
        } else {
            tvAccountRemain.setText("¥"+accountTotal);
        }
        //充值说明
        tvRechargeExplain.setText(rechargeExplain);

        //缓存到本地
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
        EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), userId, "key_echo_account_remain", Util.checkNullStr(accountTotal));
    }

    /***设置充值项
     * @param richarge 充值项列表
     * */
    private void setRechargeList(List<ServerRechargeResponse.RechargeInfo> richarge) {
        // The first call keeps the given list object. Later calls clear and refill it, so the
        // adapter keeps referring to the same list.
        if (rechargeInfoList == null) {
            rechargeInfoList = richarge;
        } else {
            rechargeInfoList.clear();
            rechargeInfoList.addAll(richarge);
        }
        // The selection index is not reset. If a new list is shorter, both pay checks reject a
        // position that is out of range.
        rechargeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Clears the static callback, so it no longer refers to this fragment's callback object.
        WXPayEntryActivity.payCallBack = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageUmengFlag() {
        return "A006";
    }

    /**充值Adapter*/
    class RechargeAdapter extends BaseAdapter {
        /**
         * Starts at 0, so the first cell is highlighted before any tap; the outer class reads this
         * field directly in both pay checks.
         */
        private int selectPos = 0;  //选中的位置
        /**
         * The inflater is taken from the context available when the adapter is created in
         * initViews.
         */
        private LayoutInflater inflater = LayoutInflater.from(getContext());

        /**设置选中位置*/
        public void setSelectPos(int selectPos) {
            // Tapping the selected position again changes nothing and does not redraw.
            if (this.selectPos != selectPos) {
                this.selectPos = selectPos;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // A null list means an empty grid until the first load completes.
            return rechargeInfoList == null ? 0 : rechargeInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            // Reads the list directly. The grid calls it below getCount, and both pay paths
            // range-check the position first.
            return rechargeInfoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            // Recycles cells: a new view stores its holder in its tag, and a reused view reads the
            // holder back from the tag.
            if (view == null) {
                vh = new ViewHolder();
                view = inflater.inflate(R.layout.recharge_grid_view_item, null);
                vh.tvRecharge = (TextView)view.findViewById(R.id.tv_item_recharge);
                vh.tvGive = (TextView)view.findViewById(R.id.tv_item_give);

                view.setTag(vh);
            } else {
                vh = (ViewHolder)view.getTag();
            }
            //当前充值项
            RechargeInfo ri = (RechargeInfo)getItem(i);

            //充值详情
            String tipStr2 = getString(R.string.recharge_coin_cell_text);
            String tipStr1 = getString(R.string.recharge_prefix_text);
            String recharge = ri.getRecharge();
            recharge = Util.checkNullStr(recharge);
            // An empty amount shows 0; any other amount is formatted by escapeDecimalForPrice and
            // framed by the prefix and suffix string resources.
            vh.tvRecharge.setText(tipStr1 + (TextUtils.isEmpty(recharge) ? 0 : Util.escapeDecimalForPrice(recharge)) + tipStr2);
            //赠送
            String give = ri.getGive();
            give = Util.checkNullStr(give);
            tipStr1 = getString(R.string.recharge_give_prefix_text);
            // The give line shows recharge plus give, with an empty value counted as 0; for
            // example, recharge "100" with give "20" shows 120.
            vh.tvGive.setText(tipStr1 + sumAmount(recharge, give) + tipStr2);

            // The selected cell gets the theme color background with white text; every other cell
            // gets the normal background with grey text.
            if (selectPos == i) {   //已选中
                view.setBackgroundResource(R.color.theme_color);
                vh.tvRecharge.setTextColor(Color.WHITE);
                vh.tvGive.setTextColor(Color.WHITE);
            } else {
                view.setBackgroundResource(R.mipmap.recharge_item_normal_bg);
                vh.tvRecharge.setTextColor(Color.parseColor("#999999"));
                vh.tvGive.setTextColor(Color.parseColor("#999999"));
            }
            //重设大小
            view.setLayoutParams(new AbsListView.LayoutParams(rechargeItemViewWidth, rechargeItemViewHeight));
            // Every returned cell carries the size computed in init. It is reapplied on each bind
            // because cells are recycled.
            return view;
        }

        /**求和两个金额字符串，空值按0计*/
        private String sumAmount(String a, String b) {
            // An empty string counts as zero, and a non-numeric string makes new BigDecimal throw
            // NumberFormatException. "10.50" and "" give "10.5". toPlainString avoids exponent
            // form: "100" plus "0" strips to 1E+2 but prints as 100.
            BigDecimal x = TextUtils.isEmpty(a) ? BigDecimal.ZERO : new BigDecimal(a);
            BigDecimal y = TextUtils.isEmpty(b) ? BigDecimal.ZERO : new BigDecimal(b);
            return x.add(y).stripTrailingZeros().toPlainString();
        }

        class ViewHolder {
            TextView    tvRecharge;
            TextView    tvGive;
        }
    }

    /**支付方式*/
    public static enum PayType {
        /**
         * These numbers are sent as text to the order request through getValue.
         */
        None(-1),
        Alipay(0),
        WeChat(1);

        private int type;
        PayType(int type){this.type = type;}

        /**
         * Inverse of getValue for 0 and 1; any other value, -1 included, maps to None.
         */
        public static PayType toPayType(int typeval) {
            switch (typeval) {
                case 0: return Alipay;
                case 1: return WeChat;
                default: return None;
            }
        }
        public int getValue() {return type;}
    }

    /**消息处理类,弱引用防止内存泄露*/
    private static  class MsgHandler extends Handler {
        /**
         * Static, so every MsgHandler shares one reference, and each new handler replaces it with
         * its own activity.
         */
        private static WeakReference<FragmentActivity> activityList;
        MsgHandler(FragmentActivity activity) {
            activityList =new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // If the activity is gone or finishing, the reference is cleared and the message is
            // dropped without any toast.
            FragmentActivity activity = activityList.get();
            if(activity==null || activity.isFinishing() == true) {   //判断当前Activity"活着"
                activityList.clear();
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                case MSG_CODE_ALIPAY_FLAG: {    //支付宝支付结果
                    // msg.obj is the raw string returned by PayTask.pay, and PayResult extracts
                    // the status code from it.
                    PayResult localPayResult = new PayResult(msg.obj.toString());   //解析返回结果

                    String resultStatus = localPayResult.getResultStatus(); //支付结果

                    if (TextUtils.equals(resultStatus, "9000"))//“9000”代表支付成功
                        Util.showShortToast(activity, R.string.succeed_to_pay_rem);
                    else if (TextUtils.equals(resultStatus, "8000"))//“8000”代表支付结果等待确认
                        Util.showShortToast(activity, R.string.wait_process_for_pay_rem);
                    else {   //其他值判断为支付失败
                        Util.showShortToast(activity, R.string.failed_to_pay_rem);
                    }
                    break;
                }
                default: break;
            }
            super.handleMessage(msg);
        }
    }
}
