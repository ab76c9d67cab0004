/*
 * Gets the freight for an address by sending its longitude and latitude to the freight request.
 * The reply envelope and its rtnValues are parsed into a RespondFreight carrying a Freight. The
 * listener gets onStart, then onSuccess with that object or onFailure with a NetworkError. The
 * reply's code is copied but not checked, so any parsed reply is delivered as success.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.Freight;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.RespondFreight;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.api.GetFreightApi;
import com.zaltetro.ycx.network2.task.GetFreight;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 运费获取实现类
 */
@Deprecated
public class GetFreightImp implements GetFreight {

    private GetFreightApi mApi;

    @Override
    public void getFreight(double addressLng, double addressLat,
                           final OnResultListener<RespondFreight, NetworkError> listener) {


        // getFreight only forwards its arguments to getTest.
        getTest(addressLng, addressLat,listener);
    }

    /**
     * Builds a JSON object string with the two coordinates as numeric properties, so 120.1 and
     * 30.2 give {"addressLng":120.1,"addressLat":30.2}.
     */
    private static String getParams(double addressLng, double addressLat) {
        JsonObject obj = new JsonObject();
        obj.addProperty("addressLng", addressLng);
        obj.addProperty("addressLat", addressLat);
        String s = obj.toString();
        return s;
    }

    private void getTest(double addressLng, double addressLat,
                         final OnResultListener<RespondFreight, NetworkError> listener) {
        listener.onStart();
        PSNetworkUtil.getInstance().getFreight(PSApplication.getContext(), addressLng, addressLat, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String str) {
                Gson gson = new Gson();
                BaseResponse resp = gson.fromJson(str, BaseResponse.class);
                String jsonRtn = resp.getRtnValues();
                Freight rtnValue = gson.fromJson(jsonRtn, Freight.class);
                // Code, image domain, return type and system time are copied from the envelope;
                // the message field is not set on RespondFreight.
                RespondFreight respondFreight = new RespondFreight();
                respondFreight.setCode(resp.getCode());
                respondFreight.setHttpImgDomain(resp.getHttpImgDomain());
                respondFreight.setRtnValues(rtnValue);
                respondFreight.setRtnType(resp.getRtnType());
                respondFreight.setSysTime(resp.getSysTime());
                return respondFreight;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e("lmk", "apiOrder->onFailure->" + strMsg);
                super.onFailure(t, errorNo, strMsg);
                NetworkError error = new NetworkError(errorNo, strMsg);
                listener.onFailure(error);
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                // The cast holds because onReceiveJsonMsg only returns a RespondFreight.
                RespondFreight respondFreight = (RespondFreight) o;
                listener.onSuccess(respondFreight);
            }
        });
    }

    /**
     * No subscription is kept, so there is nothing to release.
     */
    @Override
    public void unSubscribe() {
    }
}
