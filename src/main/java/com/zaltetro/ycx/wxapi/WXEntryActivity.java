/*
 * Completes a WeChat login. handleIntent reads the authorization response, getOpenId trades its
 * code for an openid, and readyToLoginServer signs in to the app server with that openid. On
 * success the user record is stored through EchoUserInfoManager. Then the mall download, the push
 * alias, the analytics sign-in, a local login broadcast and the message service are started before
 * the activity finishes. One waiting dialog is shown by lockScreen before each network call and
 * dismissed by releaseScreen. Every failure path shows a toast and finishes.
 */
package com.zaltetro.ycx.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.AwsWaitingDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.service.PSMallService;
import com.zaltetro.ycx.service.PSMessageService;

import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity {

    /**
     * Shared by lockScreen and releaseScreen. It is built in onCreate and rebuilt lazily if null,
     * so both network calls use the same dialog.
     */
    private AwsWaitingDialog awsWaitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built up front so it exists before handleIntent can start a request. Touches outside the
        // dialog do not dismiss it, so the screen stays blocked until a callback calls
        // releaseScreen.
        awsWaitingDialog = new AwsWaitingDialog(this);
        awsWaitingDialog.cancel(false);
        awsWaitingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The response is rebuilt from the intent extras, so the code, openId and errCode all come
        // from this one delivery.
        final SendAuth.Resp editor = new SendAuth.Resp(intent.getExtras());
        String openId = editor.openId;
        if (editor.errCode == 0) { //用户同意
            String code = editor.code;
            // An openid is fetched only when a code came back without one. For example, code "abc"
            // with an empty openId goes to getOpenId, while a response that already has an openId,
            // or has no code, just returns RESULT_OK to the caller.
            if (!TextUtils.isEmpty(code) && TextUtils.isEmpty(openId)) {
                getOpenId(code);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            // Any non-zero errCode ends the activity with a failure toast and sets no result.
            finish();
            Toast.makeText(this,"授权失败",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 发送登录成功广播
     */
    private void sendLoginSucceedBroadCast() {
        // Sent locally, so only receivers registered in this app process for the "com.kuan.login"
        // action get it. The intent carries no extras.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction("com.kuan.login");
        lbm.sendBroadcast(intent);
    }

    /**
     * 根据code去获取openId
     * @param code
     */
    private void getOpenId(String code) {
        // Passed no cancel listener. The dialog is released here only on failure, because the
        // success path hands over to readyToLoginServer, whose own lockScreen call finds the
        // dialog already showing.
        lockScreen(null);
        PSNetworkUtil.getWeChatOpenId("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code, "authorization_code"
                , new AjaxCallBack<String>() {

                    @Override
                    public Object onReceiveJsonMsg(String result) {
                        // Returns null when the body is not valid JSON. onSuccessAfterJsonParse
                        // treats null as a failed login.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            jsonObject.toString();
                        } catch (JSONException e) {
                        }
                        return jsonObject;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        releaseScreen();
                        Util.showShortToast(getContext(), R.string.failed_to_login_app);
                        finish();
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object o) {
                        if (o != null) {
                            JSONObject jsonObject = (JSONObject) o;
                            // A missing "openid" key does not stop the flow. optString returns a
                            // default value and the server login is still attempted.
                            String openId = jsonObject.optString("openid");
                            readyToLoginServer(openId);
                        } else {
                            releaseScreen();
                            Util.showShortToast(getContext(), R.string.failed_to_login_app);
                            finish();
                        }
                    }
                });
    }


    /**
     * 准备登陆服务器
     * @param openId
     */
    private void readyToLoginServer(String openId) {
        lockScreen(null);
        PSNetworkUtil.getInstance().apiLoginByWechat(this, openId, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String result) {
                // Yields one of three values: a PSUserInfo when the envelope is successful and its
                // return values parse, the BaseResponse itself when the server reports an error,
                // or null when the body cannot be read as a BaseResponse.
                BaseResponse rspObj = null;
                PSUserInfo psUserInfo = null;
                Gson gson = new Gson();
                try {
                    rspObj = gson.fromJson(result, BaseResponse.class);
                } catch (Exception ex) {
                    return null;
                }
                if (null == rspObj || rspObj.isSucRsp()) {
                    try {
                        // Any exception here is swallowed and leaves psUserInfo null, which the
                        // success handler routes to its final else.
                        psUserInfo = gson.fromJson(rspObj.getRtnValues(), PSUserInfo.class);
                    } catch (Exception ex) {
                    }
                    return psUserInfo;
                } else {
                    return  rspObj;
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                releaseScreen();
                Util.showShortToast(getContext(), R.string.failed_to_login_app);
                finish();
            }

            @Override
            public void onSuccessAfterJsonParse(Object parsedObj) {
                super.onSuccessAfterJsonParse(parsedObj);
                // Released before branching, so every outcome below, including the fallback
                // onFailure call, starts with the dialog gone.
                releaseScreen();
                if (null != parsedObj && parsedObj instanceof PSUserInfo) {
                    PSUserInfo info = (PSUserInfo)parsedObj;
                    // All three store calls key on info.getLoginId(). The user record is saved
                    // before the mall download, push alias and broadcast that follow.
                    EchoUserInfoManager.getInstance().setLoginForUser(getContext(), info.getLoginId());
                    EchoUserInfoManager.getInstance().saveUserInfo(getContext(), info.getLoginId(), info);
                    EchoUserInfoManager.getInstance().setLoginUser(getContext(), info);
                    //下载商圈配置文件
                    PSMallService.actionDownloadMall(getContext());
                    // 设置极光推送别名
                    JPushInterface.setAlias(WXEntryActivity.this.getApplicationContext(), "alias_" + Util.checkNullStr(info.getLoginId()), new TagAliasCallback() {
                        // The alias result is ignored, so a failed alias setting does not affect
                        // the login.
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                        }
                    });
                    // Push is resumed only if it was stopped, so it is running again after
                    // sign-in.
                    if (JPushInterface.isPushStopped(WXEntryActivity.this.getApplicationContext())) {
                        JPushInterface.resumePush(WXEntryActivity.this.getApplicationContext());
                    }
                    MobclickAgent.onProfileSignIn(info.getLoginId());
                    //登录成功发送广播
                    sendLoginSucceedBroadCast();

                    // The message service starts last, after the user record is stored and the
                    // login broadcast is sent.
                    Intent intent = new Intent(getContext(), PSMessageService.class);
                    startService(intent);
                    finish();
                } else if (null != parsedObj && parsedObj instanceof BaseResponse) {
                    BaseResponse rsp = (BaseResponse)parsedObj;
                    String errMsg = rsp.getMsg();
                    // The server's message is preferred over the generic string and is passed
                    // through Util.escapeYinHao before it is shown.
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = getString(R.string.failed_to_login_app);
                    } else {
                        errMsg = Util.escapeYinHao(errMsg);
                    }
                    Util.showShortToast(getContext(), errMsg);
                    finish();
                } else {
                    // Null or an unexpected type is handled as a network failure. onFailure shows
                    // the failure toast and finishes the activity.
                    onFailure(null, -1, "onSuccessAfterJsonParse Error.");
                }
            }
        });
    }

    /**
     * Rebuilds the dialog if it is null and sets the given cancel listener. It shows the dialog
     * only when the activity is not finishing and the dialog is not already visible, so repeated
     * calls never stack dialogs.
     */
    public void lockScreen(AwsWaitingDialog.OnLoadingDialogCancelListener onLoadingDialogCancelListener) {
        if (awsWaitingDialog == null) {
            awsWaitingDialog = new AwsWaitingDialog(getContext());
            awsWaitingDialog.cancel(false);
            awsWaitingDialog.setCanceledOnTouchOutside(false);
        }
        awsWaitingDialog.setOnLoadingDialogCancelListener(onLoadingDialogCancelListener);
        if (awsWaitingDialog != null && !isFinishing() && !awsWaitingDialog.isShowing()) {
            awsWaitingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is null or not showing, so callbacks may call it more than
     * once.
     */
    public void releaseScreen() {
        if (null != awsWaitingDialog && awsWaitingDialog.isShowing()) {
            awsWaitingDialog.dismiss(true);
        }
    }

    /**
     * Lets the anonymous callbacks get the activity as a Context without writing
     * WXEntryActivity.this.
     */
    private Context getContext() {
        return this;
    }

}
