/*
 * Submits a confirmed order through the shared network utility and reports the outcome to the
 * caller's listener as either a PSConfirmOrderRsp or a NetworkError. onReceiveJsonMsg parses the
 * raw JSON, and its return value is passed to onSuccessAfterJsonParse. That method sorts the
 * object by its runtime type. Every failure, whether a parse error, a server rejection, a relogin
 * request or a missing order id, is sent through the same onFailure path.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSConfirmOrderRsp;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.order.ConfirmOrder;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.OrderSubmit;

import net.tsz.afinal.http.AjaxCallBack;

public class OrderSubmitImp implements OrderSubmit {

    @Override
    public void submit(ConfirmOrder confirmOrder, final OnResultListener<PSConfirmOrderRsp, NetworkError> listener) {
        PSNetworkUtil.getInstance().orderSubmit(PSApplication.getContext(), confirmOrder, new AjaxCallBack<String>(){
            @Override
            public Object onReceiveJsonMsg(String json) {
                Gson mGson = new Gson();
                BaseResponse baseRsp = null;
                try {
                    // Malformed JSON is caught and turned into null, so the success callback
                    // reports a parse error instead of the exception escaping.
                    baseRsp = mGson.fromJson(json, BaseResponse.class);
                }catch (Exception e){
                    baseRsp = null;
                }
                if (baseRsp != null && baseRsp.isSucRsp()){
                    String rtnValues = baseRsp.getRtnValues();
                    PSConfirmOrderRsp confirmOrderRsp = null;
                    try {
                        confirmOrderRsp = mGson.fromJson(rtnValues, PSConfirmOrderRsp.class);
                    }catch (Exception e){
                        confirmOrderRsp = null;
                    }
                    // A null here, from unparseable rtnValues, becomes error code -1 in
                    // onSuccessAfterJsonParse.
                    return confirmOrderRsp;
                }else
                    return baseRsp;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // An empty message falls back to the app's string resource, so the NetworkError
                // always carries text.
                String msg = TextUtils.isEmpty(strMsg) ? PSApplication.getContext().getString(R.string.failed_to_submit_text) : strMsg;
                listener.onFailure(new NetworkError(errorNo, msg));
            }

            @Override
            public void onSuccessAfterJsonParse(Object t) {
                super.onSuccessAfterJsonParse(t);
                if (t == null) {
                    onFailure(null, -1, "parse result json error.");
                } else if (t instanceof BaseResponse) {
                    BaseResponse baseRsp = (BaseResponse) t;
                    // A relogin case gets code -3 so callers can tell it apart from the generic -1
                    // failures.
                    if (baseRsp.isNeedRelogin()) {
                        onFailure(null, -3, "\u8bf7\u767b\u5f55\u7cfb\u7edf");
                        return;
                    }
                    onFailure(null, -1, baseRsp.getMsg());
                    return;
                } else if (t instanceof PSConfirmOrderRsp) {
                    PSConfirmOrderRsp confirmOrderRsp = (PSConfirmOrderRsp) t;
                    // A parsed response only counts as success if it carries an order id. Without
                    // one, it is reported as failure -1.
                    if (!TextUtils.isEmpty(confirmOrderRsp.getOrderId())){
                        listener.onSuccess(confirmOrderRsp);
                    } else {
                        onFailure(null, -1, "parse PSConfirmOrderRsp failure.");
                    }
                }
            }
        });
    }
}
