/*
 * Lets the user type feedback and send it with the title bar's right button. checkAndSubmitAdvice
 * skips empty text, locks the screen and posts the text through PSNetworkUtil. The callback parses
 * a BaseResponse and then does one of three things: closes the screen on success, sends the user
 * to login when the server asks for it, or shows the server's message or a generic error.
 */
package com.zaltetro.ycx.center;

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
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 用户意见反馈
 */
@InjectLayout(id = R.layout.activity_advice_content_view)
@RestoreInstanceState
public class PSAdviceActivity extends BaseActivity {

    /**
     * Request code for the login screen that starts when the server asks for a new login;
     * onActivityResult only passes results on to the superclass.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;

    @InjectView(id = R.id.advice_title_bar)
    EaseTitleBar adviceTitleBar;

    @InjectView(id = R.id.et_advice)
    EditText etAdvice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        adviceTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adviceTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isEnabled()) {
                    return;
                }
                // Disabling the button drops repeated taps while the call runs. The finally block
                // enables it again even if checkAndSubmitAdvice throws.
                v.setEnabled(false);
                try {
                    checkAndSubmitAdvice();
                } catch (Exception e) {
                    Log.e(getTAG(), "setRightLayoutClickListener", e);
                } finally {
                    v.setEnabled(true);
                }
            }
        });
    }

    private void checkAndSubmitAdvice() {
        final String adviceRem = etAdvice.getText().toString();
        // Empty input returns without a request or any message. Text made only of spaces is not
        // empty, so it is still sent.
        if (TextUtils.isEmpty(adviceRem)) {
            return;
        }
        lockScreen(null);
        PSNetworkUtil.getInstance().apiFeedback(getContext(), adviceRem, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String result) {
                Gson gson = new Gson();
                BaseResponse baseResponse = null;
                try {
                    baseResponse = gson.fromJson(result, BaseResponse.class);
                } catch (Exception e) {
                    Log.e(getTAG(), "onReceiveJsonMsg Exception.", e);
                }
                // Returns null on a parse error; onSuccessAfterJsonParse turns that into a call to
                // onFailure with errorNo -1.
                return baseResponse;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(getTAG(), "checkAndSubmitAdvice->onFailure:ErrorMsg->" + strMsg, t);
                // Releases the lock taken before the request and shows the generic submit error,
                // whether the cause was the network or a parse failure.
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_submit_text);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccessAfterJsonParse(Object result) {
                releaseScreen();
                if (result == null) {
                    onFailure(null, -1, "parse result json error.");
                } else {
                    if (result instanceof BaseResponse) {
                        BaseResponse baseResponse = (BaseResponse) result;
                        // On success a confirmation toast is shown and the screen closes.
                        if (baseResponse.isSucRsp()) {
                            Util.showShortToast(getContext(), R.string.succeed_to_submit_rem);
                            finish();
                        } else {
                            // When a new login is needed, push is stopped and the stored login is
                            // cleared before the login screen opens. The typed text stays in the
                            // field.
                            if (baseResponse.isNeedRelogin()) {
                                JPushInterface.stopPush(getContext().getApplicationContext());
                                EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                                Intent intent = new Intent(getContext(), PSLoginActivity.class);
                                getContext().startActivityForResult(intent, REQUEST_CODE_FOR_LOGIN);
                            } else {
                                String errorMsg = baseResponse.getMsg();
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = getString(R.string.failed_to_submit_text);
                                }
                                Util.showShortToast(getContext(), errorMsg);
                            }
                        }
                    }
                }
                super.onSuccessAfterJsonParse(result);
            }
        });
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
