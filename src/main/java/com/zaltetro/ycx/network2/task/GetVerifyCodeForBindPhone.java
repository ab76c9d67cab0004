/*
 * Requests a verification code for the given phone. TYPE holds "B", the same value as
 * BindPhoneConfirm.TYPE.
 */
package com.zaltetro.ycx.network2.task;

import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

public interface GetVerifyCodeForBindPhone {
    String TYPE = "B";
    void getVerifyCode(String phone, OnResultListener<BaseResponse, NetworkError> result);
}
