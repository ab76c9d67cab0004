/*
 * Loads pages of user comments (RateInfo) for a product or attribute under a first-level type.
 * firstLoad and loadMore fill a GetCommentListParams and send the same reputation-list request
 * with identical callbacks. firstLoad fixes start and queryId at "0", loadMore takes both from the
 * caller, and refresh simply repeats firstLoad. Each callback parses the envelope, stores its
 * image domain, decodes the payload as RateCount and returns its list; the success step reports a
 * null result as code -1 and anything else as a success. Failures reach the listener through
 * onFailure, which fills in a missing message.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.RateCount;
import com.zaltetro.ycx.entity.RateInfo;
import com.zaltetro.ycx.entity.params.GetCommentListParams;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetUserComment;
import com.zaltetro.ycx.util.EUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * APP-评论列表(口碑)
 *
 */

public class GetUserCommentImp implements GetUserComment {
    @Override
    public void firstLoad(final int end, String firstTypeId, String productId, String productAttrId, final OnResultListener<List<RateInfo>, NetworkError> listener) {
        GetCommentListParams params = new GetCommentListParams();
        // The first page always begins at index 0 and runs to the caller's end, with queryId fixed
        // at "0"; e.g. end 10 sends start "0" and end "10".
        params.setStart(String.valueOf(0));
        params.setEnd(String.valueOf(end));
        params.setFirstTypeId(firstTypeId);
        params.setQueryId(String.valueOf(0));
        params.setProductId(productId);
        params.setProductAttrId(productAttrId);
        PSNetworkUtil.getInstance().getReputationList(PSApplication.getContext(), params, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String responseString) {
                BaseResponse baseResponse = new Gson().fromJson(responseString, BaseResponse.class);
                if(baseResponse!=null) {

                    EchoUserInfoManager.getInstance()
                            .saveServerImgBaseUrl(PSApplication.getContext(), baseResponse.getHttpImgDomain());

                    String rtnValues = baseResponse.getRtnValues();
                    // A null or empty payload makes Gson return null, so the callback returns null
                    // and the success step reports -1.
                    RateCount rateCount = new Gson().fromJson(rtnValues,
                            RateCount.class);
                    if(rateCount!=null){
                        return rateCount.getList();
                    }else{
                        return null;
                    }
                }else{
                    // baseResponse is null in this branch, so null is returned and reported as -1
                    // by the success step.
                    return baseResponse;
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Message fallback order: the given text, then the throwable's message, then the
                // fixed default.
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
                } else if (respond instanceof BaseResponse) {
                    // The code is taken from the envelope through EUtils.checkIntValue, and the
                    // server message is passed on, possibly empty, to be filled in by onFailure.
                    BaseResponse baseResponse = (BaseResponse) respond;
                    onFailure(null, EUtils.checkIntValue(baseResponse.getCode()), baseResponse.getMsg());
                }else {
                    listener.onSuccess((List<RateInfo>) respond);
                }
            }
        });
    }

    @Override
    public void refresh(final int end, String firstTypeId, String productId, String productAttrId, final OnResultListener<List<RateInfo>, NetworkError> listener) {
       // Refresh is exactly a first load: start "0" and queryId "0".
       firstLoad(end, firstTypeId, productId, productAttrId, listener);
    }

    @Override
    public void loadMore(int start, int end, String queryId, String firstTypeId, String productId, String productAttrId, final OnResultListener<List<RateInfo>, NetworkError> listener) {
        // Unlike firstLoad, start and queryId come from the caller; e.g. start 10 and end 20 send
        // "10" and "20".
        GetCommentListParams params = new GetCommentListParams();
        params.setStart(String.valueOf(start));
        params.setEnd(String.valueOf(end));
        params.setQueryId(queryId);
        params.setFirstTypeId(firstTypeId);
        params.setProductId(productId);
        params.setProductAttrId(productAttrId);
        PSNetworkUtil.getInstance().getReputationList(PSApplication.getContext(), params, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String responseString) {
                // Parsing and callbacks below match firstLoad's: image domain saved, RateCount
                // list returned, null reported as -1.
                BaseResponse baseResponse = new Gson().fromJson(responseString, BaseResponse.class);
                if(baseResponse!=null) {

                    EchoUserInfoManager.getInstance()
                            .saveServerImgBaseUrl(PSApplication.getContext(), baseResponse.getHttpImgDomain());

                    String rtnValues = baseResponse.getRtnValues();
                    RateCount rateCount = new Gson().fromJson(rtnValues,
                            RateCount.class);
                    if(rateCount!=null){
                        return rateCount.getList();
                    }else{
                        return null;
                    }
                }else{
                    return baseResponse;
                }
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
                } else if (respond instanceof BaseResponse) {
                    BaseResponse baseResponse = (BaseResponse) respond;
                    onFailure(null, EUtils.checkIntValue(baseResponse.getCode()), baseResponse.getMsg());
                }else {
                    listener.onSuccess((List<RateInfo>) respond);
                }
            }
        });
    }
}
