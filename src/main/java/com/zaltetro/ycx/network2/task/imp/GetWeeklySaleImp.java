/*
 * Loads pages of weekly-sale goods for a region and tag type, delivering a List<SaleGoods> or a
 * NetworkError. firstLoad requests from index "0" to end, loadMore from the caller's start to end,
 * and refresh repeats firstLoad; both loads use identical callbacks. onReceiveJsonMsg parses the
 * envelope, stores its image domain and decodes the payload as a list. onSuccessAfterJsonParse
 * reports a null result as -1 and passes any list on. onFailure fills in a missing message before
 * calling the listener.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetWeeklySale;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class GetWeeklySaleImp implements GetWeeklySale {

    @Override
    public void firstLoad(AddressParams region, int end, String tagTypeId, final OnResultListener<List<SaleGoods>, NetworkError> listener) {
        // Bounds are sent as strings; e.g. end 20 requests "0" to "20".
        PSNetworkUtil.getInstance().getWeeklySale(PSApplication.getContext(), region, String.valueOf(0), String.valueOf(end),
                tagTypeId, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String responseString) {
                BaseResponse baseResponse = new Gson().fromJson(responseString, BaseResponse.class);
                if(baseResponse!=null){

                    EchoUserInfoManager.getInstance()
                            .saveServerImgBaseUrl(PSApplication.getContext(), baseResponse.getHttpImgDomain());

                    String rtnValues = baseResponse.getRtnValues();
                    // A payload of [] decodes to an empty list, which is passed on as a success; a
                    // null or empty payload string yields null and the -1 failure.
                    List<SaleGoods> res = new Gson().fromJson(rtnValues,
                            new TypeToken<List<SaleGoods>>() {
                            }.getType());

                    return res;
                }else{
                    // A null envelope is reported straight away with a null message, which
                    // onFailure replaces with the default text.
                    onFailure(null, -1, null);
                }
                return null;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Fallback order: the given message, then the throwable's message, then the fixed
                // default.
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
                    onFailure(null, -1, "数据获取失败");
                } else {
                    listener.onSuccess((List<SaleGoods>) respond);
                }
            }
        });
    }

    @Override
    public void refresh(AddressParams region, int end, String tagTypeId, final OnResultListener<List<SaleGoods>, NetworkError> listener) {
        // Refresh is the same request as a first load, starting again at "0".
        firstLoad(region,  end,  tagTypeId,  listener);
    }

    @Override
    public void loadMore(AddressParams region, int start, int end, String tagTypeId, final OnResultListener<List<SaleGoods>, NetworkError> listener) {

        // Only the start index differs from firstLoad; e.g. start 20 and end 40 send "20" and
        // "40", and the callbacks below behave as in firstLoad.
        PSNetworkUtil.getInstance().getWeeklySale(PSApplication.getContext(), region, String.valueOf(start), String.valueOf(end),
                tagTypeId, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String responseString) {
                BaseResponse baseResponse = new Gson().fromJson(responseString, BaseResponse.class);
                if(baseResponse!=null){

                    EchoUserInfoManager.getInstance()
                            .saveServerImgBaseUrl(PSApplication.getContext(), baseResponse.getHttpImgDomain());

                    String rtnValues = baseResponse.getRtnValues();
                    List<SaleGoods> res = new Gson().fromJson(rtnValues,
                            new TypeToken<List<SaleGoods>>() {
                            }.getType());

                    return res;
                }else{
                    onFailure(null, -1, null);
                }
                return null;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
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
                    onFailure(null, -1, "数据获取失败");
                } else {
                    listener.onSuccess((List<SaleGoods>) respond);
                }
            }
        });
    }
}
