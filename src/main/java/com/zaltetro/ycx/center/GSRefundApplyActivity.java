/*
 * Lets the user apply for a refund on one order. onCreate reads orderId from the intent and builds
 * one radio button per reason from a string array, checking the first. The submit click sends the
 * chosen reason's index and the remarks through PSNetworkUtil, with the screen locked while the
 * request runs. The callbacks unlock it and then either return the order id as RESULT_OK, send the
 * user to login when the session has expired, or show the server's message.
 */
package com.zaltetro.ycx.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 退款申请：选择退款原因、填写说明后提交；提交成功后带着 orderId 返回 RESULT_OK。
 * The refundApplyType sent is the index of the chosen reason in refund_apply_type_arr.
 */
@InjectLayout(id = R.layout.activity_refund_apply)
public class GSRefundApplyActivity extends BaseActivity {

    /**
     * Request code for the login screen opened when the server asks for a new login.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;

    @InjectView(id = R.id.refund_apply_title_bar)
    EaseTitleBar refundApplyTitleBar;
    @InjectView(id = R.id.rg_refund_apply_type)
    RadioGroup rgRefundApplyType;
    @InjectView(id = R.id.et_refund_apply_remarks)
    EditText etRefundApplyRemarks;

    /**
     * Sent with the request and returned to the caller on success; null if the starting intent did
     * not carry it.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("orderId");
        refundApplyTitleBar.setTitle(getString(R.string.refund_apply_title));
        refundApplyTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Buttons are added in array order, so a child's index equals the reason's index in
        // refund_apply_type_arr; checking the first child after the loop means a reason is always
        // selected at submit.
        for (String reason : getResources().getStringArray(R.array.refund_apply_type_arr)) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(reason);
            rgRefundApplyType.addView(radioButton);
        }
        ((RadioButton) rgRefundApplyType.getChildAt(0)).setChecked(true);
    }

    @InjectListener(ids = R.id.btn_refund_apply_submit, isClick = true)
    private void onSubmitClick(View view) {
        // findViewById on the group with the checked id gets the chosen button, and indexOfChild
        // turns it into the reason index; e.g. the third reason sends "2".
        View checked = rgRefundApplyType.findViewById(rgRefundApplyType.getCheckedRadioButtonId());
        String refundApplyType = String.valueOf(rgRefundApplyType.indexOfChild(checked));
        // Remarks are sent as typed, empty text included.
        String remarks = etRefundApplyRemarks.getText().toString();
        // Every path through the callbacks below ends in releaseScreen, either directly or through
        // onFailure.
        lockScreen(null);
        PSNetworkUtil.getInstance().apiRefundApply(getContext(), orderId, refundApplyType, remarks, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String strMsg) {
                BaseResponse baseResponse = null;
                try {
                    // A Gson parse error is logged and gives null, which onSuccessAfterJsonParse
                    // treats as a failure.
                    baseResponse = new Gson().fromJson(strMsg, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "onReceiveJsonMsg Exception.", e);
                }
                return baseResponse;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "onSubmitClick->onFailure:ErrorMsg->" + strMsg, t);
                // Unlocks before the toast. onFailure is also reached from
                // onSuccessAfterJsonParse, with a null Throwable and errorNo -1, when parsing
                // failed.
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_submit_text);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object result) {
                if (!(result instanceof BaseResponse)) {
                    // Routed through onFailure, so a body that cannot be parsed gets the same
                    // unlock and toast as a network error.
                    onFailure(null, -1, "parse result json error.");
                } else {
                    releaseScreen();
                    BaseResponse baseResponse = (BaseResponse) result;
                    // On success the orderId goes back in the result intent so the caller can tell
                    // which order was applied for, and the screen closes.
                    if (baseResponse.isSucRsp()) {
                        Util.showShortToast(getContext(), R.string.succeed_to_refund_apply_rem);
                        Intent data = new Intent();
                        data.putExtra("orderId", orderId);
                        setResult(RESULT_OK, data);
                        finish();
                    } else if (baseResponse.isNeedRelogin()) {
                        // On an expired session, push is stopped and the stored user cleared
                        // before the login screen opens, so no old account stays in use.
                        JPushInterface.stopPush(getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                        Intent intent = new Intent(getContext(), PSLoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                    } else {
                        // The server's message is shown if it has one; otherwise the generic
                        // submit-failure text is shown.
                        String errorMsg = baseResponse.getMsg();
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getString(R.string.failed_to_submit_text);
                        }
                        Util.showShortToast(getContext(), errorMsg);
                    }
                }
                super.onSuccessAfterJsonParse(result);
            }
        });
    }

    @Override
    public String getPageUmengFlag() {
        // Returns null, so this page supplies no page flag.
        return null;
    }
}
