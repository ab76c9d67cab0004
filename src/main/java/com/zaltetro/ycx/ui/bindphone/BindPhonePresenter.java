/*
 * Runs the two network steps of phone binding for the view: a verification-code request and the
 * bind confirmation. Each step is wrapped in a progress lock and answered through the view's
 * success or failure callback. After a successful bind it stores the returned user as the
 * logged-in user, starts the mall download, sets the JPush alias and resumes push if stopped. It
 * also signs the user in to Umeng analytics before telling the view. onDestroy clears the view
 * reference, and every callback checks it so late responses are dropped.
 */
package com.zaltetro.ycx.ui.bindphone;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.BindPhoneConfirm;
import com.zaltetro.ycx.network2.task.GetVerifyCodeForBindPhone;
import com.zaltetro.ycx.service.PSMallService;

import java.util.Set;

/**
 * 绑定手机号
 */

public class BindPhonePresenter implements BindPhoneContract.Presenter {

    /**
     * Null after onDestroy, so each callback checks it before use.
     */
    private BindPhoneContract.View mView;
    private GetVerifyCodeForBindPhone mGetVerifyCodeForBindPhone;
    private BindPhoneConfirm mBindPhoneConfirm;

    public BindPhonePresenter (BindPhoneContract.View view
            , GetVerifyCodeForBindPhone getVerifyCodeForBindPhone
            , BindPhoneConfirm bindPhoneConfirm) {
        mView = view;
        // Registers with the view at once, so the view can forward clicks as soon as the presenter
        // exists.
        mView.setPresenter(this);
        mGetVerifyCodeForBindPhone = getVerifyCodeForBindPhone;
        mBindPhoneConfirm = bindPhoneConfirm;
    }

    @Override
    public void getVerifyCode(String phone) {
        mView.showProgress("获取验证码..");
        mGetVerifyCodeForBindPhone.getVerifyCode(phone, new OnResultListener<BaseResponse, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResponse obj) {
                // Skips the callback once the fragment's view is destroyed.
                if (mView != null) {
                    mView.getVerifyCodeSucceed();
                }
            }

            @Override
            public void onFailure(NetworkError e) {
                if (mView != null) {
                    mView.getVerifyCodeFailure(e.getMessage());
                }
            }
        });
    }

    @Override
    public void confirmBind(String phone, String verifyCode, String inviteCode) {
        mView.showProgress("绑定中..");
        mBindPhoneConfirm.confirmBind(phone, verifyCode, inviteCode, new OnResultListener<PSUserInfo, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull PSUserInfo result) {
                // Uses the application context, so the storage and push steps below do not depend
                // on the fragment still being attached.
                Context context = PSApplication.getContext();
                //这里将用户信息保存到本地,顺便把登录的状态信息也保存下来了

                EchoUserInfoManager.getInstance().setLoginForUser(context, result.getLoginId());
                // Saves the user under its login id and makes it the current user before the view
                // check. The session is stored even when mView is already null.
                EchoUserInfoManager.getInstance().saveUserInfo(context, result.getLoginId(),result);
                EchoUserInfoManager.getInstance().setLoginUser(context, result);

                // 下载商城
                PSMallService.actionDownloadMall(context);
                //推送
                JPushInterface.setAlias(context.getApplicationContext(), "alias_" + Util.checkNullStr(result.getLoginId()), new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String s, Set<String> set) {
                        // Code 0 is success; any other code is only logged with its message and
                        // code, and the alias is not retried.
                        if (code == 0) {
                            Log.d("dev", "setAlias Success");
                        } else {
                            Log.e("dev", "setAlias Failure:" + s + ",errorCode:" + String.valueOf(code));
                        }
                    }
                });
                // Resumes push delivery if it was stopped, so the newly signed-in user receives
                // notifications.
                if (JPushInterface.isPushStopped(context.getApplicationContext())) {
                    JPushInterface.resumePush(context.getApplicationContext());
                }
                // Ties later Umeng analytics events to this login id.
                MobclickAgent.onProfileSignIn(result.getLoginId());

                if (mView != null) {
                    mView.bindSucceed();
                }
            }

            @Override
            public void onFailure(NetworkError e) {
                // Failure only forwards the error message, and no local user data is changed.
                if (mView != null) {
                    mView.bindFailure(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dropping the view lets in-flight callbacks find null and return without touching
        // destroyed views.
        mView = null;
    }

    @Override
    public void start() {

    }
}
