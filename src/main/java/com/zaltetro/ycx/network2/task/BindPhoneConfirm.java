/*
 * Confirms a phone binding from the user name, verification code and login password. It reports a
 * PSUserInfo or a NetworkError, and TYPE holds "B".
 */
package com.zaltetro.ycx.network2.task;

import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

public interface BindPhoneConfirm {
    String TYPE = "B";
    void confirmBind(String userName, String verifyCode,
                                       String loginPwd, OnResultListener<PSUserInfo, NetworkError> result);
}
