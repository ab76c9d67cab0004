/*
 * Fetches the latest app version by parsing the reply envelope, saving the server's image base URL
 * through EchoUserInfoManager, and parsing rtnValues into an AppVersion for listener.onSuccess. A
 * null parse result becomes a failure with -1, and onFailure fills an empty message before
 * wrapping it in a NetworkError. Unlike most calls in this package, no onStart is sent to the
 * listener.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.AppVersion;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.CheckAppVersion;
import com.zaltetro.ycx.util.EUtils;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * APP版本获取网络操作接口的实现
 */
public class CheckAppVersionImp implements CheckAppVersion {

    @Override
    public void checkVersion(final OnResultListener<AppVersion,NetworkError> listener) {
        AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String str) {
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(str, BaseResponse.class);
                AppVersion version = null;
                if (response != null) {
                    // The image domain is saved for every parsed envelope, whether or not
                    // rtnValues holds a version.
                    EchoUserInfoManager.getInstance().saveServerImgBaseUrl(PSApplication.getContext()
                            ,response.getHttpImgDomain());
                    String v = response.getRtnValues();
                    // A reply with no rtnValues gives a null version, which the success handler
                    // reports as a failure.
                    version = gson.fromJson(v, AppVersion.class);
                } else {
                    onFailure(null, EUtils.checkIntValue(response.getCode()),response.getMsg());
                    return null;
                }
                return version;
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                // A null version is reported as failure -1 with a fixed default message.
                if(o != null){
                    AppVersion ver = (AppVersion) o;
                    listener.onSuccess(ver);
                }else {
                    onFailure(null, -1, "获取数据失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // The message falls back in order: the given text, then the throwable's message,
                // then a fixed default. For example, an empty strMsg together with a timeout
                // exception yields the exception's message.
                if(TextUtils.isEmpty(strMsg)){
                    if(t != null){
                        strMsg = t.getMessage();
                    }else {
                        strMsg = "获取数据失败";
                    }
                }
                listener.onFailure(new NetworkError(errorNo, strMsg));
            }
        };
        PSNetworkUtil.getInstance().checkAppVersion(PSApplication.getContext(), ajaxCallBack);
    }
}
