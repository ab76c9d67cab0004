/*
 * Implements a login screen that checks a phone number and password, sends them to the server
 * through PSNetworkUtil, and on a user-info reply stores the logged-in user and starts follow-up
 * work before finishing with RESULT_OK. A WeChat button sends a WeChat auth request. An in-process
 * broadcast with action "com.kuan.login" also closes the screen with RESULT_OK. The register and
 * forgot-password screens are opened for a result, and their returned credentials are filled in
 * and logged in with a simulated click. Clear buttons beside both fields are shown or hidden by
 * focus and text listeners set up in init().
 */
package com.zaltetro.ycx.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.TelephonyUtil;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.service.PSMallService;
import com.zaltetro.ycx.service.PSMessageService;
import com.zaltetro.ycx.util.MessageManagerUtils;

import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;

/**
 *
 * 登陆页面，微信登陆
 *
 */
@InjectLayout(id = R.layout.activity_login_content_view)
@RestoreInstanceState
public class PSLoginActivity extends BaseActivity
{
    /**
     * Request codes matched in onActivityResult, where a RESULT_OK from either child screen leads
     * to an automatic login.
     */
    private static final int REQUEST_CODE_FOR_REGISTER = 10001;
    private static final int REQUEST_CODE_FOR_FORGOT_PWD = 10002;

    /**
     * Intent extra keys that onActivityResult reads from the register and forgot-password results
     * to refill the two input fields.
     */
    public static final String KEY_USER_NAME = "key_user_name";
    public static final String KEY_PASSWORD = "key_password";

    /**
     * init() uses these views right after super.onCreate, so they must already be bound to the
     * layout by then.
     */
    @InjectView(id = R.id.et_username)
    EditText etUserName;

    @InjectView(id = R.id.et_password)
    EditText etPwd;

    /**
     * Clear buttons, each shown only while its field has text; the focus listeners also hide them
     * when their field loses focus.
     */
    @InjectView(id = R.id.btn_remove_username)
    Button btnRemoveUserName;

    @InjectView(id = R.id.btn_remove_pwd)
    Button btnRemovePwd;

    @InjectView(id = R.id.login_title_bar)
    EaseTitleBar loginTitleBar;

    /**
     * Created on the first WeChat login attempt and reused after that.
     */
    private IWXAPI mWeixinAPI;
    private LocalBroadcastManager mLocalBroadcastManager;//本地广播管理
    private MyBroadCastReceiver myBroadCastReceiver;//广播接收

    private MessageManagerUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Listeners are attached before the receiver is registered, so the views are wired even if
        // a broadcast arrives at once.
        init();

        //登陆成功结束广播
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        myBroadCastReceiver = new MyBroadCastReceiver();
        // Any LocalBroadcastManager broadcast with this action, sent from elsewhere in the same
        // process, ends this screen as a successful login.
        IntentFilter intentFilter = new IntentFilter("com.kuan.login");
        mLocalBroadcastManager.registerReceiver(myBroadCastReceiver,intentFilter);

    }


    private class MyBroadCastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The result is set before finish so the calling activity receives RESULT_OK.
            PSLoginActivity.this.setResult(RESULT_OK);
            PSLoginActivity.this.finish();
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Pairs with the registration in onCreate so the finished activity is not kept referenced
        // by the broadcast manager.
        mLocalBroadcastManager.unregisterReceiver(myBroadCastReceiver);
    }

    /**
     * 初始化界面控件
     */
    private void init()
    {
        // Back only finishes, so the caller gets the default RESULT_CANCELED unless a result was
        // set earlier.
        loginTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
         etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

             @Override
             public void onFocusChange(View v, boolean hasFocus) {
                 // Shows the clear button only when the field gains focus with text in it; losing
                 // focus hides it even when the field is not empty.
                 if (hasFocus && etUserName.getText().length() > 0) {
                     btnRemoveUserName.setVisibility(View.VISIBLE);
                 } else {
                     btnRemoveUserName.setVisibility(View.INVISIBLE);
                 }
             }
         });

         etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

             @Override
             public void onFocusChange(View v, boolean hasFocus) {
                 if (hasFocus && etPwd.getText().length() > 0) {
                     btnRemovePwd.setVisibility(View.VISIBLE);
                 } else {
                     btnRemovePwd.setVisibility(View.INVISIBLE);
                 }
             }
         });

         // Visibility follows emptiness on each edit, whatever the focus; for example, the clear
         // button's own setText("") lands here and hides it.
         etUserName.addTextChangedListener(new TextWatcher() {

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

             }

             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void afterTextChanged(Editable s) {
                 if (s.toString().length() == 0) {
                     btnRemoveUserName.setVisibility(View.INVISIBLE);
                 } else {
                     btnRemoveUserName.setVisibility(View.VISIBLE);
                 }
             }
         });

         etPwd.addTextChangedListener(new TextWatcher() {

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

             }

             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void afterTextChanged(Editable s) {
                 if (s.toString().length() == 0) {
                     btnRemovePwd.setVisibility(View.INVISIBLE);
                 } else {
                     btnRemovePwd.setVisibility(View.VISIBLE);
                 }
             }
         });
    }

    /**
     * Disables the button while the click runs and re-enables it in finally, so an exception
     * cannot leave it stuck disabled; a click on a disabled button is ignored.
     */
    @InjectListener(ids = R.id.btn_remove_username, isClick = true)
    private void onBtnRemoveUserNameClick(View v)
    {
        if (!v.isEnabled()){
            return;
        }
        v.setEnabled(false);
        try {
            etUserName.setText("");
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnRemoveUserNameClick Exception.", e);
        } finally {
            v.setEnabled(true);
        }
    }
    @InjectListener(ids = R.id.btn_remove_pwd, isClick = true)
    private void onBtnRemovePwdClick(View v)
    {
        if (!v.isEnabled()){
            return;
        }
        v.setEnabled(false);
        try {
            etPwd.setText("");
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnRemovePwdClick Exception.", e);
        } finally {
            v.setEnabled(true);
        }
    }

    /**
     * Opens the register screen for a result; a RESULT_OK carrying credentials triggers a login in
     * onActivityResult.
     */
    @InjectListener(ids = R.id.btn_register, isClick = true)
    private void onBtnRegisterClick(View v)
    {
        if (!v.isEnabled()){
            return;
        }
        v.setEnabled(false);
        try {
            Intent intent = new Intent(getContext(), PSRegistActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_REGISTER);
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnRegisterClick Exception.", e);
        } finally {
            v.setEnabled(true);
        }
    }

    /**
     * Same disable, run and re-enable pattern as the other buttons, running loginWithWeixin.
     */
    @InjectListener(ids = R.id.btn_wechat, isClick = true)
    private void onBtnWechatClick(View v)
    {
        if (!v.isEnabled()){
            return;
        }
        v.setEnabled(false);
        try {
            loginWithWeixin();
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnForgotPwdClick Exception.", e);
        } finally {
            v.setEnabled(true);
        }

    }

    /**
     * Opens the forgot-password screen for a result, handled the same way as registration in
     * onActivityResult.
     */
    @InjectListener(ids = R.id.tv_forget_password, isClick = true)
    private void onBtnForgetPasswordClick(View v)
    {
        if (!v.isEnabled()){
            return;
        }
        v.setEnabled(false);
        try {
            Intent intent = new Intent(getContext(), PSForgetPwdActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_FORGOT_PWD);
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnRegisterClick Exception.", e);
        } finally {
            v.setEnabled(true);
        }
    }

    /**
     * Only sends a WeChat auth request and returns; nothing in this method waits for the answer.
     */
    private void loginWithWeixin()
    {
        if(mWeixinAPI == null) {
            mWeixinAPI = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false);
        }

        // Without the WeChat app installed, a toast is shown and the method returns before the app
        // id is registered or any request is sent.
        if(!mWeixinAPI.isWXAppInstalled()) {
            Util.showShortToast(this, "没有安装微信");
            return;
        }

        // 将应用的appId注册到微信
        mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");

        //发起登录请求
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns the state value unchanged with the auth response, so the response can be
        // matched to this request.
        req.state = "321";
        mWeixinAPI.sendReq(req);
    }

    /**
     * Runs validation and the server login under the same re-entry guard as the other buttons.
     */
    @InjectListener(ids = R.id.btn_login, isClick = true)
    private void onBtnLoginClick(View v)
    {
        if (!v.isEnabled()){
            return;
        }
        v.setEnabled(false);
        try {
            checkAndStartLogin();
        } catch (Exception e) {
            Log.e(getTAG(), "onBtnLoginClick Exception.", e);
        } finally {
            v.setEnabled(true);
        }
    }

    /**
     * Checks run in a fixed order: username empty, mobile number format, password empty, password
     * format. The first failure shows its toast and stops; for example, an empty username shows
     * phone_num_not_empty_rem and the password is never read.
     */
    private void checkAndStartLogin()
    {
        String userName = etUserName.getText().toString();
        if(TextUtils.isEmpty(userName)){
            Util.showShortToast(getContext(), R.string.phone_num_not_empty_rem);
            return;
        }
        if (!TelephonyUtil.isMobileNumber(userName)) {
            Util.showShortToast(getContext(), R.string.phone_num_format_incorrect_rem);
            return;
        }
        String password = etPwd.getText().toString();
        if(TextUtils.isEmpty(password)) {
            Util.showShortToast(getContext(), R.string.pwd_not_empty_rem);
            return;
        }
        if(!Util.isValidPassword(password)) {
            Util.showShortToast(getContext(), R.string.pwd_format_incorrect_rem);
            return;
        }

        // A null openId makes readyToLoginServer send the login-type flag "0".
        readyToLoginServer(userName, password, null);
    }

    /**
     * lockScreen here is released in both onFailure and onSuccessAfterJsonParse, so each end of
     * the request unlocks the screen.
     */
    private void readyToLoginServer(String userName, String password, String openId){
        lockScreen(null);
        PSNetworkUtil.getInstance().apiLogin(getContext(), userName, password,
                               TextUtils.isEmpty(openId)?"0":"1", openId, new AjaxCallBack<String>() {
                    @Override
                    public Object onReceiveJsonMsg(String o) {
                        Log.d(getTAG(), "readyToLoginServer->onReceiveJsonMsg:" + o);
                        Gson gson = new Gson();
                        BaseResponse baseResponse = null;
                        try{
                            baseResponse = gson.fromJson(o, BaseResponse.class);
                        }catch (Exception e){
                            Log.e(getTAG(), "readyToLoginServer->onReceiveJsonMsg BaseResponse", e);
                            return null;
                        }
                        if(baseResponse != null && !baseResponse.isSucRsp()){
                            // The failed response is passed on as it is, so its server message can
                            // be shown to the user.
                            return baseResponse;
                        }

                        PSUserInfo userInfo = null;
                        try{
                            userInfo = gson.fromJson(baseResponse.getRtnValues(), PSUserInfo.class);
                        }catch (Exception e){
                            Log.e(getTAG(), "readyToLoginServer->onReceiveJsonMsg PSUserInfo", e);
                        }
                        return userInfo;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        releaseScreen();
                        Util.showShortToast(getContext(), R.string.failed_to_login_app);
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object o) {
                        releaseScreen();
                        if(o != null && o instanceof PSUserInfo){
                            PSUserInfo userInfo = (PSUserInfo)o;
                            Log.d(getTAG(), "readyToLoginServer->onSuccessAfterJsonParse:userInfo->" + userInfo.toString());
                            // Marks the user as logged in, saves the info under its login id, sets
                            // it as the current user, then starts the mall download.
                            EchoUserInfoManager.getInstance().setLoginForUser(getContext(), userInfo.getLoginId());
                            EchoUserInfoManager.getInstance().saveUserInfo(getContext(), userInfo.getLoginId(), userInfo);
                            EchoUserInfoManager.getInstance().setLoginUser(getContext(), userInfo);
                            PSMallService.actionDownloadMall(getContext());

                            // The push alias is "alias_" followed by the login id after
                            // Util.checkNullStr; for example, login id "123" gives "alias_123". A
                            // result code of 0 is logged as success.
                            JPushInterface.setAlias(getApplicationContext(), "alias_"+ Util.checkNullStr(userInfo.getLoginId()),
                                    new TagAliasCallback() {
                                        @Override
                                        public void gotResult(int i, String s, Set<String> set) {
                                            if(i == 0){
                                                Log.d(getTAG(), "setAlias Success");
                                            }else{
                                                Log.e(getTAG(), "setAlias Failure:" + s + ",errorCode:" + String.valueOf(i));
                                            }
                                        }
                                    });
                            // Resumes push delivery if it had been stopped, so this user receives
                            // pushes after signing in.
                            if(JPushInterface.isPushStopped(getApplicationContext())) {
                                JPushInterface.resumePush(getApplicationContext());
                            }
                            MobclickAgent.onProfileSignIn(userInfo.getLoginId());

                            // finish() does not end this method, so the message service below
                            // still starts after the result is set.
                            setResult(RESULT_OK);
                            finish();
                            Intent intent = new Intent(getContext(), PSMessageService.class);
                            startService(intent);
                        }else if(o != null && o instanceof BaseResponse){
                            BaseResponse baseResponse = (BaseResponse) o;
                            String errorMsg = baseResponse.getMsg();
                            if(TextUtils.isEmpty(errorMsg)){
                                errorMsg = getString(R.string.failed_to_login_app);
                            }else{
                                // A non-empty server message is passed through Util.escapeYinHao
                                // before display; an empty one falls back to the generic failure
                                // string.
                                errorMsg = Util.escapeYinHao(errorMsg);
                            }
                            Util.showShortToast(getContext(), errorMsg);
                        }else{
                            // Neither type matched, for example a null from a failed parse, so the
                            // onFailure path runs: it unlocks the screen again and shows the
                            // generic failure toast.
                            onFailure(null, -1, "onSuccessAfterJsonParse Error.");
                        }
                        super.onSuccessAfterJsonParse(o);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the register or forgot-password screen is handled; for example, a
        // register result with a username and password fills both fields, then clicks login.
        if(resultCode == RESULT_OK && (requestCode == REQUEST_CODE_FOR_REGISTER || requestCode == REQUEST_CODE_FOR_FORGOT_PWD)){
            String userName = data.getStringExtra(KEY_USER_NAME);
            String pwd = data.getStringExtra(KEY_PASSWORD);
            etUserName.setText(userName);
            etPwd.setText(pwd);
            // Goes through the normal click path, so onBtnLoginClick's enabled check and
            // checkAndStartLogin's validation apply to the returned credentials.
            findViewById(R.id.btn_login).performClick();
        }
    }

    /**
     * Fixed page identifier returned for the base activity's analytics reporting.
     */
    @Override
    public String getPageUmengFlag() {
        return "A020";
    }

}
