/*
 * Lets the user redeem a recharge card and shows the account balance. When the activity is
 * created, readyToInitRecharge requests the recharge info, parses it into a ServerRechargeResponse
 * and stores the total in accountRemainText. It then posts a message to updateUIHandler, which
 * writes that total into the balance view. The confirm button reads the card number, refuses an
 * empty one with a toast, and otherwise sends it. A successful redeem calls readyToInitRecharge
 * again so the balance refreshes. Each request calls lockScreen first and releaseScreen in both
 * its success and failure callbacks.
 */
package com.zaltetro.ycx.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.ServerRechargeResponse;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.network.PSNetworkUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 首页界面充值卡充值界面
 */
@InjectLayout(id = R.layout.fragment_card_recharge)
@RestoreInstanceState
public class PSCardRechargeFragment extends BaseFragment {

    /**
     * Message code that updateUIHandler matches on; messages carrying any other what value are
     * ignored.
     */
    private static final int UPDATE_UI_HANDLER = 10001;         // 更新 UI 标志
    @InjectView(id = R.id.tv_account_remain)
    private TextView accountRemain;                             // 账户余额
    /**
     * Balance text handed from the network callback to the handler; it stays empty until the first
     * recharge-info response arrives.
     */
    private String accountRemainText = "";
    @InjectView(id = R.id.card_num_editText)
    private EditText cardNumEditText;                           // 充值卡卡号文本框
    /**
     * Refreshed from the edit text on every confirm click and read by readyToStartRecharge when it
     * builds the request.
     */
    private String cardNum;                                     // 卡号

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readyToInitRecharge();
    }

    @InjectListener(ids = R.id.card_recharge_ensure, isClick = true)
    private void onCardRechargeEnsureClick(View v){
        // Disabling the button blocks a second click during the synchronous part only. The finally
        // block re-enables it as soon as the request has been handed off or has thrown, not when
        // the answer arrives.
        if (!v.isEnabled()) return;
        v.setEnabled(false);
        try {
            readyToCheckAndStartRecharge();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            v.setEnabled(true);
        }
    }

    /**
     * 检查并准备开始充值
     */
    private void readyToCheckAndStartRecharge() {
        cardNum = cardNumEditText.getText().toString();
        // Only the empty string is refused; input made only of spaces passes and is sent as typed.
        if (cardNum == null || TextUtils.isEmpty(cardNum)) {
            Util.showShortToast(getContext(), "请输入充值卡");
        } else {
            readyToStartRecharge();
        }
    }

    /**
     * 准备开始充值
     */
    private void readyToStartRecharge() {
        // Locks the screen before the request; both the success and failure callbacks below
        // release it.
        lockScreen(null);
        PSNetworkUtil.getInstance().apiRechargeCode(getContext(), cardNum, new AjaxCallBack(){
            @Override
            public Object onReceiveJsonMsg(Object t) {
                // A parse failure returns null, and onSuccessAfterJsonParse then shows the generic
                // retry message. A successful answer comes back as its body, a String.
                String json = t.toString();
                Gson gson = new Gson();
                try {
                    BaseResponse response = gson.fromJson(json, BaseResponse.class);
                    // A non-success answer returns the parsed BaseResponse so its message can be
                    // shown. If Gson yields null for an empty body, the isSucRsp call throws, and
                    // the catch turns that into a null result.
                    if (response.isSucRsp()) return json;
                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("TAG", "BaseResponse Convert Exception", e);
                }
                return null;
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                super.onSuccessAfterJsonParse(t);
                // Released before any toast so the user can act on the message straight away.
                releaseScreen();
                if (t == null) {
                    Util.showShortToast(getContext(), "获取信息失败，请稍后重试");
                } else if (t instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) t;
                    String msg = response.getMsg();
                    // A failure answer without a message closes the lock silently, with no toast.
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        Util.showShortToast(getContext(), msg);
                    }
                } else if (t instanceof String) {
                    String msg = (String) t;
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        Util.showShortToast(getContext(), "充值成功");
                        // Reloads the balance after a successful redeem; this locks the screen
                        // again until that second request ends.
                        readyToInitRecharge();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Without this release, a network error would leave the screen locked.
                releaseScreen();
            }
        });
    }

    /**
     * 准备加载充值页面信息
     */
    private void readyToInitRecharge() {
        lockScreen(null);
        PSNetworkUtil.getInstance().apiInitRecharge(getContext(), new AjaxCallBack(){
            @Override
            public Object onReceiveJsonMsg(Object t) {
                String json = t.toString();
                Gson gson = new Gson();
                // Stays null if either parse fails, so this hook yields only null or a
                // ServerRechargeResponse.
                ServerRechargeResponse rechargeResponse = null;
                try {
                    BaseResponse response = gson.fromJson(json, BaseResponse.class);
                    try {
                        // The inner payload is parsed a second time from the rtnValues field of
                        // the outer envelope.
                        rechargeResponse = gson.fromJson(response.getRtnValues(), ServerRechargeResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rechargeResponse;
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                releaseScreen();
                super.onSuccessAfterJsonParse(t);
                if (t == null) {
                    Util.showShortToast(getContext(), "获取信息失败，请稍后重试");
                } else if (t instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) t;
                    String msg = response.getMsg();
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        Util.showShortToast(getContext(), msg);
                    }
                } else if (t instanceof ServerRechargeResponse) {
                    ServerRechargeResponse rechargeResponse = (ServerRechargeResponse) t;
                    accountRemainText = rechargeResponse.getAccountTotal();
                    // The text is not set here; the handler applies it to the view from its own
                    // queue.
                    Message message = new Message();
                    message.what = UPDATE_UI_HANDLER;
                    updateUIHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                releaseScreen();
            }
        });
    }

    /**
     *  用于展示数据的 Handler
     */
    private Handler updateUIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_UI_HANDLER) {
                // A total of "12.50" shows as "¥12.50"; a null total becomes "¥null" through
                // string concatenation.
                accountRemain.setText("¥" + accountRemainText);
            }
        }
    };
}
