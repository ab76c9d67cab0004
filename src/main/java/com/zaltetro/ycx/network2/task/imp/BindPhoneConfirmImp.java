/*
 * Confirms a phone binding by sending the phone number, SMS code and key through the SMS check
 * request, then turning the JSON reply into a RespondBindPhone that holds a PSUserInfo. The
 * listener gets onStart before the request goes out, then either onSuccess with that user info or
 * onFailure with a NetworkError. Every failure, whether it comes from the transport or from the
 * reply's content, goes through the overridden onFailure, so the listener is reached in one place.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.RespondBindPhone;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.BindPhoneConfirm;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 绑定手机确认接口实现
 */
public class BindPhoneConfirmImp implements BindPhoneConfirm {

    @Override
    public void confirmBind(String phone, String authCode,
                            String key, final OnResultListener<PSUserInfo, NetworkError> listener) {
        listener.onStart();
        // The empty string and the literal "B" are fixed arguments; only phone, authCode and key
        // come from the caller.
        PSNetworkUtil.getInstance().apiCheckSMSV2_1(PSApplication.getContext(), phone, "",
                authCode, "B", key, new AjaxCallBack<String>() {
                    @Override
                    public Object onReceiveJsonMsg(String str) {
                        Gson gson = new Gson();
                        BaseResponse baseResponse = null;
                        // A malformed envelope leaves baseResponse null, so this method returns
                        // null and the success handler reports it as error 1.
                        try {
                            baseResponse = gson.fromJson(str, BaseResponse.class);
                        } catch (Exception e) {
                        }
                        RespondBindPhone result = null;
                        if (baseResponse != null) {
                            result = new RespondBindPhone();
                            PSUserInfo bean = null;
                            // A bad or missing rtnValues payload only leaves the user info null;
                            // the envelope fields are still copied, so the code and message stay
                            // available.
                            try {
                                bean = gson.fromJson(baseResponse.getRtnValues(), PSUserInfo.class);
                            } catch (Exception e) {
                            }
                            result.setCode(baseResponse.getCode());
                            result.setHttpImgDomain(baseResponse.getHttpImgDomain());
                            result.setMsg(baseResponse.getMsg());
                            result.setRtnType(baseResponse.getRtnType());
                            result.setSysTime(baseResponse.getSysTime());
                            result.setRtnValues(bean);
                        }
                        return result;
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object o) {
                        super.onSuccessAfterJsonParse(o);
                        // Null means the envelope itself could not be parsed.
                        if (o == null) {
                            onFailure(null, 1, "result obj is null.");
                            return;
                        }
                        if (o instanceof RespondBindPhone) {
                            RespondBindPhone resp = (RespondBindPhone) o;
                            // A success code alone is not enough: the reply must also carry user
                            // info, otherwise the failure is reported as -1 with the server
                            // message.
                            if (resp.isSucRsp()) {
                                PSUserInfo result = resp.getRtnValues();
                                if (result != null) {
                                    listener.onSuccess(result);
                                } else {
                                    onFailure(null, -1, resp.getMsg());
                                }
                            } else {
                                String msg = resp.getMsg();
                                // An empty server message is replaced by a fixed default text.
                                onFailure(null, -1, TextUtils.isEmpty(msg) ? "绑定失败" : msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // Content failures raised in the success handler are routed here as well,
                        // and each one is wrapped into a NetworkError for the listener.
                        super.onFailure(t, errorNo, strMsg);
                        listener.onFailure(new NetworkError(errorNo, strMsg));
                    }
                });
    }
}
