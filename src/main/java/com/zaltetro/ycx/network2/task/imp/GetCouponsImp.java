/*
 * Loads the user's coupons as a list of PSCouponInfo. onReceiveJsonMsg returns a list for a
 * success reply and the raw BaseResponse otherwise. onSuccessAfterJsonParse sorts these by type
 * into onSuccess or a failure, using -3 when a fresh login is needed and -1 for other server
 * errors. No onStart is sent to the listener for this call.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetCoupons;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 优惠券获取实现类
 */
public class GetCouponsImp implements GetCoupons {

    @Override
    public void get(final OnResultListener<List<PSCouponInfo>, NetworkError> listener) {
        PSNetworkUtil.getInstance().getCouponsV3(PSApplication.getContext(), new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String str) {
                Gson gson = new Gson();
                BaseResponse response = null;
                try {
                    response = gson.fromJson(str, BaseResponse.class);
                } catch (Exception e) {
                }
                if(response != null && response.isSucRsp()){
                    String v = response.getRtnValues();
                    List<PSCouponInfo> list = null;
                    try {
                        list = gson.fromJson(v,new TypeToken<List<PSCouponInfo>>(){}.getType());
                    } catch (Exception e) {
                    }
                    // A success reply with a missing or unparseable payload still counts as
                    // success and is delivered as an empty list.
                    if(list == null){
                        list = new ArrayList<>();
                    }
                    return list;
                }
                return response;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Whatever message arrives is replaced by the failed_to_load_info string resource,
                // so the listener sees that text for transport and server errors alike. The error
                // number is kept, for example -3 for relogin.
                strMsg = PSApplication.getContext().getString(R.string.failed_to_load_info);
                listener.onFailure(new NetworkError(errorNo,strMsg));
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                super.onSuccessAfterJsonParse(o);
                if(o == null){
                    onFailure(null,-1,"parse result json error.");
                    return;
                }
                if(o instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) o;
                    // Only the failure is reported here; unlike the price check, the stored login
                    // and push are left unchanged.
                    if(response.isNeedRelogin()){
                        onFailure(null, -3,"请重新登录");
                    }else {
                        String msg = response.getMsg();
                        onFailure(null, -1, TextUtils.isEmpty(msg)
                                ? PSApplication.getContext().getString(R.string.failed_to_load_info) : msg);
                    }
                }else if(o instanceof List){
                    List<PSCouponInfo> list = (List<PSCouponInfo>) o;
                    listener.onSuccess(list);
                }
            }
        });
    }
}
