/*
 * Fetches a page of recommendations for an address and an optional category. Each response wrapper
 * is parsed into a BaseResponse, its image domain is stored, and its rtnValues are decoded into a
 * RespondToadyRecommend. firstLoad just delegates to refresh, which always asks from offset 0,
 * while loadMore passes the caller's offset. Both share the same parse step. They differ in
 * failure text: refresh keeps the server or exception message, and loadMore always sends a fixed
 * message.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.RespondToadyRecommend;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetToadyRecommend;

import net.tsz.afinal.http.AjaxCallBack;

public class getToadyRecommendImp implements GetToadyRecommend {
    @Override
    public void firstLoad(AddressParams addressParams, int size, String categoryId, OnResultListener<RespondToadyRecommend, NetworkError> listener) {
        // The size argument is used as the page size, so a first load behaves exactly like a
        // refresh.
        refresh(addressParams, size, categoryId, listener);
    }

    @Override
    public void refresh(AddressParams addressParams, int pageSize, String categoryId, final OnResultListener<RespondToadyRecommend, NetworkError> listener) {
        // The offset is fixed at "0", so a refresh always restarts at the first page; with
        // pageSize 20 the call sends "0" and "20".
        PSNetworkUtil.getInstance().getToadyRecommend(PSApplication.getContext(),
                String.valueOf(0), String.valueOf(pageSize), addressParams.getProvince(),
                addressParams.getCity(), addressParams.getArea(), categoryId,
                new AjaxCallBack<String>() {
                    @Override
                    public Object onReceiveJsonMsg(String strMsg) {
                        Gson mGson = new Gson();
                        BaseResponse baseRsp = mGson.fromJson(strMsg, BaseResponse.class);
                        // The wrapper's success flag is not checked here, so any non-null wrapper
                        // has its rtnValues decoded.
                        if (baseRsp != null) {
                            // The image base URL is saved before the payload is decoded, so it is
                            // stored even when rtnValues yields null.
                            EchoUserInfoManager.getInstance()
                                    .saveServerImgBaseUrl(PSApplication.getContext(), baseRsp.getHttpImgDomain());
                            String rstValues = baseRsp.getRtnValues();
                            RespondToadyRecommend mAreaProduct = new Gson()
                                    .fromJson(rstValues, RespondToadyRecommend.class);
                            return mAreaProduct;
                        }
                        return null;
                    }

                    @Override
                    public void onFailure(Throwable t, int strMsg, String msg) {
                        super.onFailure(t, strMsg, msg);
                        // Message fallback order: the given message, then the throwable's message,
                        // then a fixed text.
                        if (TextUtils.isEmpty(msg)) {
                            if (t != null) {
                                msg = t.getMessage();
                            } else {
                                msg = "获取数据失败";
                            }
                        }
                        listener.onFailure(new NetworkError(strMsg, msg));
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object t) {
                        super.onSuccessAfterJsonParse(t);
                        // A null from the parse step is routed to onFailure with code -1.
                        if (t == null) {
                            onFailure(null, -1, "数据获取失败");
                        } else {
                            // The cast relies on onReceiveJsonMsg returning only a
                            // RespondToadyRecommend or null, which holds for both of its return
                            // paths.
                            RespondToadyRecommend recommend = (RespondToadyRecommend) t;
                            listener.onSuccess(recommend);
                        }
                    }
                });
    }

    @Override
    public void loadMore(AddressParams addressParams, int offSet, int pageSize, String categoryId, final OnResultListener<RespondToadyRecommend, NetworkError> listener) {
        PSNetworkUtil.getInstance().getToadyRecommend(PSApplication.getContext(),
                String.valueOf(offSet), String.valueOf(pageSize), addressParams.getProvince(),
                addressParams.getCity(), addressParams.getArea(), categoryId, new AjaxCallBack<String>() {
                    @Override
                    public Object onReceiveJsonMsg(String strMsg) {
                        Gson mGson = new Gson();
                        BaseResponse baseRsp = mGson.fromJson(strMsg, BaseResponse.class);
                        if (baseRsp != null) {
                            EchoUserInfoManager.getInstance()
                                    .saveServerImgBaseUrl(PSApplication.getContext(), baseRsp.getHttpImgDomain());
                            String rstValues = baseRsp.getRtnValues();
                            RespondToadyRecommend mAreaProduct = new Gson()
                                    .fromJson(rstValues, RespondToadyRecommend.class);
                            return mAreaProduct;
                        }
                        return null;
                    }

                    @Override
                    public void onFailure(Throwable t, int strMsg, String msg) {
                        super.onFailure(t, strMsg, msg);
                        // The incoming message is discarded, so the listener always gets a fixed
                        // text along with the original code.
                        listener.onFailure(new NetworkError(strMsg, "加载失败"));
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object t) {
                        super.onSuccessAfterJsonParse(t);
                        if (t == null) {
                            onFailure(null, -1, "数据获取失败");

                        } else {
                            RespondToadyRecommend recommend = (RespondToadyRecommend) t;
                            listener.onSuccess(recommend);
                        }
                    }
                });
    }
}
