/*
 * Asks the server for current app version information and reports a CheckVersionResult or a
 * NetworkError. onStart fires first; onReceiveJsonMsg parses the envelope, stores its image domain
 * and decodes the payload, returning null if the envelope is null. onSuccessAfterJsonParse passes
 * a non-null result on and reports null as -1 directly to the listener.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.util.Log;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.respond.CheckVersionResult;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.JudgeUpdate;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 获取版本信息
 */
public class JudgeUpdateImp implements JudgeUpdate {

    @Override
    public void judge(String type, final OnResultListener<CheckVersionResult, NetworkError> listener) {
        listener.onStart();
        PSNetworkUtil.getInstance().checkAppVersion(PSApplication
                .getContext(), new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String responseString) {
                BaseResponse baseResponse = new Gson().fromJson(responseString,BaseResponse.class);
                // The image domain is stored before the payload is decoded, so it is saved even if
                // the payload is empty.
                if(baseResponse!=null){
                    EchoUserInfoManager.getInstance()
                            .saveServerImgBaseUrl(PSApplication.getContext(), baseResponse.getHttpImgDomain());

                    String rtnValues = baseResponse.getRtnValues();
                    CheckVersionResult checkVersionResult = new Gson().fromJson(rtnValues,CheckVersionResult.class);
                    return checkVersionResult;
                }
                return null;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Logs the message under a fixed tag, then forwards the code and message
                // unchanged, with no fallback text.
                Log.e("lmk","apiOrder->onFailure->"+strMsg);
                super.onFailure(t, errorNo, strMsg);
                NetworkError networkError = new NetworkError(errorNo, strMsg);
                listener.onFailure(networkError);
            }

            @Override
            public void onSuccessAfterJsonParse(Object respond) {
                if(respond!=null){
                    CheckVersionResult result = (CheckVersionResult) respond;
                    listener.onSuccess(result);
                }else{
                    // Goes straight to the listener rather than through onFailure, so this path
                    // skips the log line and the base class's onFailure.
                    listener.onFailure(new NetworkError(-1,"检查失败"));
                }
            }
        });
    }
}
