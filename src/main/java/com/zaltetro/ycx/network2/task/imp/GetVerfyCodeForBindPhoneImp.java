/*
 * Requests an SMS verification code for binding the given phone number and reports only success or
 * a NetworkError to the listener. The phone is sent with the fixed argument "B". onReceiveJsonMsg
 * returns the parsed BaseResponse, or null if parsing throws. onSuccessAfterJsonParse turns a null
 * result, or an envelope that is not a success response, into onFailure calls. onFailure passes
 * the code and message to the listener unchanged.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetVerifyCodeForBindPhone;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 获取短信验证码 接口的实现类
 */
public class GetVerfyCodeForBindPhoneImp implements GetVerifyCodeForBindPhone {

    @Override
    public void getVerifyCode(String phone, final OnResultListener<BaseResponse, NetworkError> listener) {

        // Called before the request is issued, so it precedes any success or failure callback.
        listener.onStart();

        PSNetworkUtil.getInstance().apiGetVerifyCode(PSApplication.getContext(),
                                                     phone, "B",
                                                     new AjaxCallBack<String>() {
                                                         @Override
                                                         public Object onReceiveJsonMsg(String responseString) {

                                                             Gson gson = new Gson();

                                                             BaseResponse baseResponse = null;
                                                             // Any parse exception is swallowed, leaving null so
                                                             // the success step reports code 1.
                                                             try {
                                                                 baseResponse = gson.fromJson(responseString,
                                                                                              BaseResponse.class);
                                                             } catch (Exception e) {

                                                             }

                                                             return baseResponse;
                                                         }

                                                         @Override
                                                         public void onSuccessAfterJsonParse(Object respond) {
                                                             super.onSuccessAfterJsonParse(respond);
                                                             String errorMsg = null;
                                                             // A null result reports code 1 with a fixed English
                                                             // text, distinct from the -1 used below for a
                                                             // rejected request.
                                                             if (respond == null) {
                                                                 onFailure(null, 1,
                                                                           "result obj is null.");
                                                                 return;
                                                             }

                                                             if (respond instanceof BaseResponse) {
                                                                 BaseResponse baseResponse =
                                                                         (BaseResponse) respond;
                                                                 if (baseResponse.isSucRsp()) {

                                                                     // Success is signalled with a null argument, so the
                                                                     // listener receives no envelope and learns only that
                                                                     // the request succeeded.
                                                                     listener.onSuccess(null);
                                                                 } else {
                                                                     // The server's message is preferred; an empty one is
                                                                     // replaced by the fixed failure text before
                                                                     // reporting -1.
                                                                     errorMsg = baseResponse.getMsg();
                                                                     if (TextUtils
                                                                             .isEmpty(errorMsg)) {
                                                                         errorMsg =
                                                                                 "获取验证码失败";
                                                                     }
                                                                     onFailure(null, -1, errorMsg);
                                                                 }
                                                             }

                                                         }

                                                         @Override
                                                         public void onFailure(Throwable t,
                                                                               int errorNo,
                                                                               String strMsg) {
                                                             super.onFailure(t, errorNo, strMsg);
                                                             // No message fallback here: a network failure with
                                                             // an empty strMsg reaches the listener with that
                                                             // empty or null text.
                                                             listener.onFailure(
                                                                     new NetworkError(errorNo,
                                                                                      strMsg));
                                                         }
                                                     });
    }
}
