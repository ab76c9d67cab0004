/*
 * Takes a typed amount, asks the server through apiRefundV2_2 to create a payment for it, and
 * opens the pay screen with the orderId that comes back. The screen stays locked from the request
 * until the callback ends, and every outcome releases it, either directly or through onFailure. If
 * the server answer demands a new login, the stored user is cleared and the login screen opens.
 * Any other failure shows the server's message or a default one.
 */
package com.zaltetro.ycx.home;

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
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.ui.pay.PSOrderPayActivity;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 补差价：输入金额后生成补差价的支付单，再到支付界面支付；支付成功后返回 RESULT_OK。
 * The optional "orderId" extra is the order the difference belongs to.
 */
@InjectLayout(id = R.layout.activity_refund)
public class PSReFundActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult tells apart; only the result for REQUEST_CODE_FOR_PAY is
     * acted on there.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;
    private static final int REQUEST_CODE_FOR_PAY = 10002;
    /**
     * The pay type that wxPay and securePay get for a price-difference payment ("0" is an order,
     * "1" a recharge, "3" what the balance left of an order).
     */
    private static final String PAY_TYPE_FOR_REFUND = "2";

    @InjectView(id = R.id.refund_title_bar)
    EaseTitleBar refundTitleBar;
    @InjectView(id = R.id.et_refund_money)
    EditText etRefundMoney;

    /**
     * May be null when the extra is absent; it is passed to apiRefundV2_2 as given.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("orderId");
        refundTitleBar.setTitle(getString(R.string.refund_title));
        refundTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @InjectListener(ids = R.id.btn_refund_submit, isClick = true)
    private void onSubmitClick(View view) {
        // The amount is only trimmed and checked for emptiness: "  12.5 " is sent as "12.5", while
        // text such as "abc" or "0" goes out as typed.
        String money = etRefundMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            Util.showShortToast(getContext(), R.string.refund_money_not_empty_rem);
            return;
        }
        readyToGetPayOrderId(money);
    }

    /**
     * Asks the server for the payment of the difference; its orderId goes to the pay screen.
     */
    private void readyToGetPayOrderId(String money) {
        // Stays locked until the callback finishes; each branch below releases it, and the null
        // result does so through onFailure.
        lockScreen(null);
        PSNetworkUtil.getInstance().apiRefundV2_2(getContext(), orderId, money, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String strMsg) {
                // Turns the raw reply into one of three results, which onSuccessAfterJsonParse
                // tells apart by type: the orderId String, a BaseResponse for a server-side
                // failure, or null.
                BaseResponse baseResponse = null;
                try {
                    baseResponse = new Gson().fromJson(strMsg, BaseResponse.class);
                } catch (Exception e) {
                    // A malformed reply is only logged here; baseResponse stays null, is returned
                    // below, and is then handled as a failure.
                    Log.e(getTAG(), "onReceiveJsonMsg Exception.", e);
                }
                // On success this returns the payment's orderId, or null when it has none.
                if (baseResponse != null && baseResponse.isSucRsp()) {
                    try {
                        return new JSONObject(baseResponse.getRtnValues()).getString("orderId");
                    } catch (Exception e) {
                        Log.e(getTAG(), "onReceiveJsonMsg->parse orderId", e);
                        return null;
                    }
                }
                // Reached with a failed BaseResponse, or with null when Gson could not parse the
                // reply.
                return baseResponse;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Shared by network errors and by the null result from onSuccessAfterJsonParse, so
                // both release the screen and show the default failure toast.
                Log.e(getTAG(), "readyToGetPayOrderId->onFailure:ErrorMsg->" + strMsg, t);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_refund_rem);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object result) {
                if (result == null) {
                    // A null result is routed to onFailure instead of being handled here, which
                    // keeps the screen release and the toast in one place.
                    onFailure(null, -1, "parse result json error.");
                } else if (result instanceof String) {
                    releaseScreen();
                    // The payment's own orderId, not this screen's orderId, goes to the pay
                    // screen, and its result returns to onActivityResult under
                    // REQUEST_CODE_FOR_PAY.
                    PSOrderPayActivity.actionOrderPay(getContext(), (String) result, true, false, false,
                            PAY_TYPE_FOR_REFUND, REQUEST_CODE_FOR_PAY);
                } else if (result instanceof BaseResponse) {
                    releaseScreen();
                    BaseResponse baseResponse = (BaseResponse) result;
                    // Push is stopped and the stored user cleared before the login screen opens.
                    // Its result, under REQUEST_CODE_FOR_LOGIN, is not acted on in
                    // onActivityResult, so nothing here repeats the request afterwards.
                    if (baseResponse.isNeedRelogin()) {
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    } else {
                        String errorMsg = baseResponse.getMsg();
                        // An empty server message falls back to the default failure text.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getString(R.string.failed_to_refund_rem);
                        }
                        Util.showShortToast(getContext(), errorMsg);
                    }
                }
                super.onSuccessAfterJsonParse(result);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed payment leaves this screen open, so the amount can be submitted
        // again.
        if (requestCode == REQUEST_CODE_FOR_PAY && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }
}
