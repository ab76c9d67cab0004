/*
 * Loads home page data for a city. The reply envelope is parsed, the server's image base URL is
 * saved, and rtnValues is parsed into an IndexRspVO, which is wrapped in a RespondIndexRspVo with
 * the envelope's code, image domain, type and system time. The listener gets onStart first, then
 * onSuccess with the wrapper, or onFailure with -1 when nothing was parsed, or with the
 * transport's code and message. The server code is not checked here, so a non-success reply still
 * arrives through onSuccess and the caller has to read its code.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.IndexRspVO;
import com.zaltetro.ycx.entity.RespondIndexRspVo;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetHome;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 首页信息获取的实现类
 */
public class GetHomeImp implements GetHome {

    @Override
    public void getHome(String city,
                        final OnResultListener<RespondIndexRspVo, NetworkError> listener) {
        // getHome only forwards its arguments to test.
        test(city, listener);
    }

    private void test(String city, final OnResultListener<RespondIndexRspVo, NetworkError> listener) {
        listener.onStart();
        PSNetworkUtil.getInstance().getIndex(PSApplication.getContext(), city, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String str) {
                Gson gson = new Gson();
                BaseResponse resp = gson.fromJson(str, BaseResponse.class);
                // A null envelope, as Gson gives for an empty body, makes this method return null.
                if (resp != null) {
                    EchoUserInfoManager.getInstance().saveServerImgBaseUrl(PSApplication.getContext()
                            ,resp.getHttpImgDomain());
                    String jsonRtn = resp.getRtnValues();
                    // A missing rtnValues leaves the wrapped value null, while the envelope fields
                    // are still set.
                    IndexRspVO rtnValue = gson.fromJson(jsonRtn, IndexRspVO.class);
                    RespondIndexRspVo vo = new RespondIndexRspVo();
                    vo.setCode(resp.getCode());
                    vo.setHttpImgDomain(resp.getHttpImgDomain());
                    vo.setRtnValues(rtnValue);
                    vo.setRtnType(resp.getRtnType());
                    vo.setSysTime(resp.getSysTime());
                    return vo;
                }

                return null;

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
                if (o != null) {
                    RespondIndexRspVo vo = (RespondIndexRspVo) o;
                    listener.onSuccess(vo);
                }else{
                    // This null case calls the listener directly, so it skips the logging in
                    // onFailure.
                    listener.onFailure(new NetworkError(-1,"未知错误"));
                }
            }
        });
    }

    /**
     * Builds a one-property JSON object string holding the city, so "Shanghai" gives
     * {"city":"Shanghai"}.
     */
    private static String getParams(String city) {
        JsonObject obj = new JsonObject();
        obj.addProperty("city", city);
        String s = obj.toString();
        return s;
    }

    @Override
    public void unSubscribe() {
    }
}
