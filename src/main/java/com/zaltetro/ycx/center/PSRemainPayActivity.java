/*
 * Pays one order from the account balance with a payment password. actionOrderPay starts this
 * screen with the order id as an extra, onCreate copies it into currOrderId, and the confirm
 * button sends the order id, the login user id and the typed password through apiBanlancePay while
 * the screen is locked. The callback parses the reply into a BaseResponse, then either finishes
 * with RESULT_OK, clears the login and opens the login screen, or shows the server's message or a
 * generic failure toast.
 */
package com.zaltetro.ycx.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;

import net.tsz.afinal.http.AjaxCallBack;

@InjectLayout(id = R.layout.activity_remain_pay_content_view)
@RestoreInstanceState
public class PSRemainPayActivity extends BaseActivity {
    /**
     * Request code for the login screen opened when the server asks for a new login.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;
    @InjectView(id = R.id.remain_pay_title_bar)
    EaseTitleBar remainPayTitleBar;
    @InjectView(id = R.id.et_pay_pwd)
    EditText etPayPwd;

    /**
     * Extra key shared by actionOrderPay, which writes it, and onCreate, which reads it.
     */
    private static final String KEY_ORDER_ID = "key_order_id";
    /**
     * Restored across recreation so a rebuilt screen keeps the order id. It stays null when the
     * starting Intent lacks the extra, and is then passed to the API as it is.
     */
    @Restore
    private String currOrderId;

    /**
     * Started for a result so the caller learns from RESULT_OK that the payment went through; it
     * takes an Activity because startActivityForResult needs one.
     */
    public static void actionOrderPay(Activity context, String orderId, int requestCode) {
        Intent intent = new Intent(context, PSRemainPayActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(KEY_ORDER_ID)) {
            currOrderId = intent.getStringExtra(KEY_ORDER_ID);
        }
        remainPayTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @InjectListener(ids = R.id.btn_confirm, isClick = true)
    private void onBtnConfirmClick(View view) {
        // Ignores a click while the view is disabled, and the finally block turns it back on
        // whatever checkAndStartRemainPay does or throws.
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            checkAndStartRemainPay();
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnConfirmClick", e);
        } finally {
            view.setEnabled(true);
        }
    }

    private void checkAndStartRemainPay() {
        String payPwd = etPayPwd.getText().toString();
        // An empty password shows a toast and sends no request.
        if (TextUtils.isEmpty(payPwd)) {
            Util.showShortToast(getContext(), R.string.pay_pwd_not_empty_rem);
        } else {
            // The lock is released in both onFailure and onSuccessAfterJsonParse, so the failure
            // path and the parsed-reply path both unlock the screen.
            lockScreen(null);
            String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
            PSNetworkUtil.getInstance().apiBanlancePay(getContext(), currOrderId, userId, payPwd, new AjaxCallBack<String>() {

                @Override
                public Object onReceiveJsonMsg(String result) {
                    Log.d(getTAG(), "apiBanlancePay->onReceiveJsonMsg:Result->" + result);
                    Gson gson = new Gson();
                    BaseResponse response;
                    try {
                        response = gson.fromJson(result, BaseResponse.class);
                    } catch (Exception e) {
                        Log.e(getTAG(), "apiBanlancePay->onReceiveJsonMsg->parse json error.", e);
                        response = null;
                    }
                    return response;
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String errorMsg) {
                    Log.e(getTAG(), "apiBanlancePay->onFailure->ErrorMsg:" + errorMsg, t);
                    releaseScreen();
                    Util.showShortToast(getContext(), R.string.failed_to_pay_rem);
                    super.onFailure(t, errorNo, errorMsg);
                }

                @Override
                public void onSuccessAfterJsonParse(Object o) {
                    releaseScreen();
                    // A null object is sent through onFailure with code -1, so it gets the same
                    // generic failure toast and a second releaseScreen call.
                    if (o == null) {
                        onFailure(null, -1, "parse json error");
                    } else if (o instanceof BaseResponse) {
                        BaseResponse resp = (BaseResponse) o;
                        if (resp.isSucRsp()) {
                            Util.showShortToast(getContext(), "支付成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (resp.isNeedRelogin()) {
                            // Push is stopped and the stored login cleared before the login screen
                            // opens; this screen stays open beneath it.
                            JPushInterface.stopPush(getContext().getApplicationContext());
                            EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                            Intent intent = new Intent(getContext(), PSLoginActivity.class);
                            getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                        } else {
                            String errorMsg = resp.getMsg();
                            // An empty server message falls back to the generic payment-failure
                            // string.
                            errorMsg = TextUtils.isEmpty(errorMsg) ? getString(R.string.failed_to_pay_rem) : errorMsg;
                            Util.showShortToast(getContext(), errorMsg);
                        }
                    }
                    super.onSuccessAfterJsonParse(o);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    @Override
    public boolean isJoinUmengAnalysis() {
        return false;
    }
}
