/*
 * Fetches a product list by type, name, product id and attribute id, and delivers a
 * RespondGetProductListRspVO_V2_3 or a NetworkError to the listener. onReceiveJsonMsg parses the
 * BaseResponse envelope, decodes its rtnValues string into GetProductListRspVO_V2_3 and copies the
 * envelope fields around it into the response wrapper. A flag set by unSubscribe suppresses both
 * success and failure callbacks, while onStart is called before the request regardless of it.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.GetProductListRspVO_V2_3;
import com.zaltetro.ycx.entity.RespondGetProductListRspVO_V2_3;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetProductListV4;

import net.tsz.afinal.http.AjaxCallBack;

public class GetProductListV4Imp implements GetProductListV4 {

    /**
     * Shared by every request made through this instance and never reset, so once unSubscribe has
     * run, later requests on the same instance also stay silent.
     */
    private boolean mUnSubscribed;

    @Override
    public void getProductList(int productType,String productName,String productId,String productAttrId,final OnResultListener<RespondGetProductListRspVO_V2_3, NetworkError> listener) {
        listener.onStart();
        PSNetworkUtil.getInstance().getProductListV4(PSApplication
                .getContext(), productType, productName, productId, productAttrId, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String responseString) {
                BaseResponse baseResponse = new Gson().fromJson(responseString,BaseResponse.class);
                String rtnValues = baseResponse.getRtnValues();
                // Every pair of adjacent double quotes becomes null, so an empty string field such
                // as "name":"" is decoded as a null field.
                rtnValues = rtnValues.replace("\"\"","null");
                // Only fields carrying the Gson @Expose annotation are filled; other fields keep
                // their defaults.
                GetProductListRspVO_V2_3 goods = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation().serializeNulls().create()
                        .fromJson(rtnValues, GetProductListRspVO_V2_3.class);

                // The wrapper keeps code, image domain, return type and system time from the
                // envelope and replaces the raw payload string with the decoded object.
                RespondGetProductListRspVO_V2_3 respondGetProductListRspVO_v2_3 = new RespondGetProductListRspVO_V2_3();
                respondGetProductListRspVO_v2_3.setCode(baseResponse.getCode());
                respondGetProductListRspVO_v2_3.setHttpImgDomain(baseResponse.getHttpImgDomain());
                respondGetProductListRspVO_v2_3.setRtnValues(goods);
                respondGetProductListRspVO_v2_3.setRtnType(baseResponse.getRtnType());
                respondGetProductListRspVO_v2_3.setSysTime(baseResponse.getSysTime());
                return respondGetProductListRspVO_v2_3;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e("lmk","apiOrder->onFailure->"+strMsg);
                super.onFailure(t, errorNo, strMsg);
                // The base class's onFailure and the log line still run before this check; only
                // the listener call is suppressed.
                if (mUnSubscribed) {
                    return;
                }
                NetworkError networkError = new NetworkError(errorNo, strMsg);
                listener.onFailure(networkError);
            }

            @Override
            public void onSuccessAfterJsonParse(Object respond) {
                // There is no null check and no super call. The parsed object is handed straight
                // to the listener, unless unSubscribe has run.
                if (mUnSubscribed) {
                    return;
                }
                RespondGetProductListRspVO_V2_3 respondGetProductListRspVO_V2_3 = (RespondGetProductListRspVO_V2_3) respond;
                listener.onSuccess(respondGetProductListRspVO_V2_3);
            }
        });
    }

    /**
     * From here on, results of requests already issued no longer reach their listener.
     */
    @Override
    public void unSubscribe() {
        mUnSubscribed = true;
    }

}
