/*
 * Checks the prices of a ConfirmOrder with the server and delivers a list of CheckPriceRespond
 * entries, or a NetworkError. onReceiveJsonMsg returns the parsed list for a success reply and the
 * raw BaseResponse for anything else, and onSuccessAfterJsonParse tells the two apart by type. A
 * reply that asks for a fresh login also stops push delivery and clears the stored login before
 * code -3 is reported. The image base URL is saved only for success replies.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.order.ConfirmOrder;
import com.zaltetro.ycx.entity.respond.CheckPriceRespond;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.CheckPrice;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 实现价格校验网络操作接口
 */
public class CheckPriceImp implements CheckPrice {

    @Override
    public void checkPrice(ConfirmOrder confirmOrder,
                                  final OnResultListener<List<CheckPriceRespond>, NetworkError> listener) {
        AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String str) {
                Gson gson = new Gson();
                BaseResponse response = null;
                // An unparseable body leaves response null; it is returned as null and reported as
                // a JSON parse error.
                try {
                    response = gson.fromJson(str, BaseResponse.class);
                } catch (Exception e) {
                }
                if (response != null && response.isSucRsp()) {
                    EchoUserInfoManager.getInstance().saveServerImgBaseUrl(PSApplication.getContext()
                            , response.getHttpImgDomain());
                    String v = response.getRtnValues();
                    List<CheckPriceRespond> list = null;
                    // If rtnValues can't be parsed, the list stays null and is returned as null,
                    // so a success reply with a broken payload also ends as a parse error rather
                    // than as an empty success.
                    try {
                        list = gson.fromJson(v, new TypeToken<List<CheckPriceRespond>>() {
                        }.getType());
                    } catch (Exception e) {
                    }
                    return list;
                }
                // Returning the envelope itself lets the success handler read its code, message
                // and relogin flag.
                return response;
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                super.onFailure(throwable, i, s);
                // Only null is replaced; an empty string is passed on as it is.
                if (s == null) {
                    s = "价格校验失败";
                }
                listener.onFailure(new NetworkError(i, s));
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                super.onSuccessAfterJsonParse(o);
                if (o == null) {
                    onFailure(null, -1, "error parse json.");
                    return;
                }
                if (o instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) o;
                    // The relogin steps run in this order: push is stopped, the stored login is
                    // cleared, and then the failure is reported.
                    if (response.isNeedRelogin()) {
                        JPushInterface.stopPush(PSApplication.getContext().getApplicationContext());
                        EchoUserInfoManager.getInstance().setLoginForUser(PSApplication.getContext(), null);
                        onFailure(null, -3, "请重新登录");
                    } else {
                        String msg = response.getMsg();
                        // The server code becomes the error number when it is an integer, so
                        // "2001" gives 2001; otherwise -1 is kept.
                        int status = -1;
                        try {
                            status = Integer.parseInt(response.getCode());
                        } catch (NumberFormatException e) {
                        }
                        if (TextUtils.isEmpty(msg)) {
                            msg = "校验价格失败";
                        }
                        onFailure(null, status, msg);
                    }
                } else if (o instanceof List) {
                    List<CheckPriceRespond> list = (List<CheckPriceRespond>) o;
                    listener.onSuccess(list);
                }

            }
        };
        PSNetworkUtil.getInstance().checkPriceV3(PSApplication.getContext(), confirmOrder, ajaxCallBack);
    }
}
