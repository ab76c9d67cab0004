/*
 * Loads the user's address list along with freight data. A success reply's rtnValues is parsed
 * into AddressFreight and passed to onSuccess, while any non-success reply becomes a failure with
 * code -1 and the server message. The listener gets onStart before the request.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.util.Log;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.AddressFreight;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetAddresses;

import net.tsz.afinal.http.AjaxCallBack;

public class GetAddressesImp implements GetAddresses {

    @Override
    public void getAddresses(final OnResultListener<AddressFreight,NetworkError> listener) {
        listener.onStart();
        PSNetworkUtil.getInstance().apiGetAddressList2(PSApplication.getContext(), new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String str) {
                // A reply that is not a success is handed on as it is, and reported as a failure.
                BaseResponse response = new Gson().fromJson(str,BaseResponse.class);
                if (!response.isSucRsp()) {
                    return response;
                }
                String targetStr = response.getRtnValues();
                // The parse result goes to the success handler, which hands it on without a null
                // check.
                AddressFreight freight = new Gson().fromJson(targetStr,AddressFreight.class);
                return freight;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e("lmk","apiOrder->onFailure->"+strMsg);
                // Transport failures and the non-success replies from the success handler both end
                // here and reach the listener as a NetworkError.
                super.onFailure(t, errorNo, strMsg);
                NetworkError error = new NetworkError(errorNo,strMsg);
                listener.onFailure(error);
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                // The type check is what separates the two outcomes of onReceiveJsonMsg; the
                // server's own code is not passed on, only -1.
                if (o instanceof BaseResponse) {
                    onFailure(null, -1, ((BaseResponse) o).getMsg());
                    return;
                }
                // onSuccess gets whatever the parse returned, which is null when a success reply
                // has no rtnValues.
                AddressFreight freight = (AddressFreight)o;
                listener.onSuccess(freight);
            }
        });
    }
}
