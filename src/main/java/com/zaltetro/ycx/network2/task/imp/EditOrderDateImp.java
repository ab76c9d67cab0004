/*
 * Changes an order's cleaning time window by sending the order id with start and end times and
 * parsing the reply into a BaseResponse. The listener gets onStart first, then either onSuccess
 * with the whole response or onFailure with a NetworkError. Transport failures pass their own code
 * and message straight through, while server replies are judged by their code in
 * onSuccessAfterJsonParse.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.util.Log;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.EditOrderDate;

import net.tsz.afinal.http.AjaxCallBack;

public class EditOrderDateImp implements EditOrderDate {
    @Override
    public void etitOderDate(String orderId, String cleanTimeStart, String cleanTimeEnd,
                             final OnResultListener<BaseResponse, NetworkError> listener) {
        listener.onStart();
        PSNetworkUtil.getInstance().apiEditOrderDate(PSApplication.getContext(),
                orderId, cleanTimeStart, cleanTimeEnd, new AjaxCallBack<String>() {

                    @Override
                    public Object onReceiveJsonMsg(String str) {
                        Gson gson = new Gson();
                        // The envelope is returned as it is; no rtnValues payload is read for this
                        // call.
                        BaseResponse resp = gson.fromJson(str, BaseResponse.class);
                        return resp;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // Logs under the tag "lmk" before forwarding the failure to the listener.
                        Log.e("lmk","apiOrder->onFailure->"+strMsg);
                        super.onFailure(t, errorNo, strMsg);
                        NetworkError error = new NetworkError(errorNo,strMsg);
                        listener.onFailure(error);
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object o) {
                        // The cast relies on onReceiveJsonMsg, which only ever returns a
                        // BaseResponse.
                        BaseResponse response = (BaseResponse) o;
                        // Code "0" means success. Any other numeric code is parsed as an integer and sent
                        // as the error number with the server message, e.g. "1002" becomes 1002.
                        // A missing or non-numeric code is sent as -1.
                        if("0".equalsIgnoreCase(response.getCode())){
                            listener.onSuccess(response);
                        }else{
                            int code = -1;
                            try {
                                code = Integer.parseInt(response.getCode());
                            } catch (NumberFormatException e) {
                                Log.e("lmk","apiOrder->bad code->"+response.getCode());
                            }
                            // Server-side failures go straight to the listener rather than through
                            // onFailure, so they skip the failure log above.
                            listener.onFailure(new NetworkError(code, response.getMsg()));
                        }
                    }
                });
    }
}
