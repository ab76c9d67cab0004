/*
 * Requests a product list through PSNetworkUtil and reports either a RespondProductListV3 or a
 * NetworkError to the listener. onReceiveJsonMsg parses the BaseResponse envelope, records its
 * image domain and decodes the rtnValues payload. onSuccessAfterJsonParse treats a null result as
 * the product no longer being available (code -2) and passes anything else on. The failure paths
 * shown end in onFailure, which fills in a message before calling the listener.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.RespondProductListV3;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetProductListV3;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 产品列表接口
 */

public class GetProductListV3Imp implements GetProductListV3 {

    @Override
    public void getProductList(GetProductParams params, final OnResultListener<RespondProductListV3, NetworkError> listener) {
        PSNetworkUtil.getInstance().getProductList_V3_0(PSApplication.getContext(), params, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String responseString) {
                BaseResponse baseResponse = new Gson().fromJson(responseString, BaseResponse.class);
                if(baseResponse!=null){

                    // Saved before the payload is checked, so the image domain is stored even when
                    // the payload turns out empty.
                    EchoUserInfoManager.getInstance()
                            .saveServerImgBaseUrl(PSApplication.getContext(), baseResponse.getHttpImgDomain());

                    String rtnValues = baseResponse.getRtnValues();
                    // An empty or null payload yields null, which onSuccessAfterJsonParse reports
                    // as code -2 with its off-shelf message.
                    if(TextUtils.isEmpty(rtnValues)){
                        return null;
                    }
                    RespondProductListV3 productListV3 = new Gson().fromJson(rtnValues, RespondProductListV3.class);
                    return productListV3;
                }else {
                    // The null message passed here is replaced by the default text inside
                    // onFailure.
                    onFailure(null, -1, null);
                }
                return null;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Message fallback: the caller's text if non-empty, else the throwable's message,
                // else a fixed default; e.g. onFailure(null, -1, null) reaches the listener as
                // code -1 with the default text.
                if (TextUtils.isEmpty(strMsg)) {
                    if (t != null) {
                        strMsg = t.getMessage();
                    } else {
                        strMsg = "获取数据失败";
                    }
                }
                listener.onFailure(new NetworkError(errorNo, strMsg));
            }

            @Override
            public void onSuccessAfterJsonParse(Object respond) {
                super.onSuccessAfterJsonParse(respond);
                if (respond == null) {
                    onFailure(null, -2, "该产品已下架");
                } else {
                    listener.onSuccess((RespondProductListV3) respond);
                }
            }
        });
    }

}
