/*
 * Loads the first-level category list as FirstTypeEntity items. The image base URL from the reply
 * is saved whenever an envelope is parsed, whether the reply succeeded or not. A success reply
 * yields a list, and any other reply is returned as the BaseResponse so the success handler can
 * report it. The final onFailure reduces every failure to two outcomes: error 0 gives a network
 * error message, and any other number gives -1 with a fixed load-failure text.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.classtype.FirstTypeEntity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetFirstTypeList;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 一级分类列表获取实现类
 */
public class GetFirstTypeListImp implements GetFirstTypeList {

    @Override
    public void get(final OnResultListener<List<FirstTypeEntity>, NetworkError> listener) {
        PSNetworkUtil.getInstance().getFirstTypeList(PSApplication.getContext(), new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String str) {
                Gson gson = new Gson();
                BaseResponse response = null;
                try {
                    response = gson.fromJson(str, BaseResponse.class);
                } catch (Exception e) {
                }
                if(response != null && response.isSucRsp()){
                    EchoUserInfoManager.getInstance().saveServerImgBaseUrl(PSApplication.getContext(),
                            response.getHttpImgDomain());
                    String v = response.getRtnValues();
                    List<FirstTypeEntity> list = null;
                    try {
                        list = gson.fromJson(v,new TypeToken<List<FirstTypeEntity>>(){}.getType());
                    } catch (Exception e) {
                    }
                    // Using an empty list instead of null means a success reply never turns into a
                    // failure because of its payload.
                    if(list == null){
                        list = new ArrayList<>();
                    }
                    return list;
                }
                // The domain is saved here too, so even a failed reply updates the stored image
                // base URL.
                if(response != null){
                    EchoUserInfoManager.getInstance().saveServerImgBaseUrl(PSApplication.getContext(),
                            response.getHttpImgDomain());
                }
                return response;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // The incoming message is ignored. For example, the -3 relogin failure raised
                // below arrives here as errorNo -3 and reaches the listener as -1 with the fixed
                // text; only errorNo 0 keeps its own code.
                if(errorNo==0) listener.onFailure(new NetworkError(0,"网络错误"));
                else listener.onFailure(new NetworkError(-1,"加载信息失败"));
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                super.onSuccessAfterJsonParse(o);
                // Null only arises when the envelope itself failed to parse.
                if(o == null){
                    onFailure(null,-1,"加载信息失败");
                    return;
                }
                if(o instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) o;
                    if(response.isNeedRelogin()){
                        onFailure(null, -3,"请重新登录");
                    }else {
                        String msg = response.getMsg();
                        // The message chosen here is dropped by onFailure above, which sends its
                        // own fixed text instead.
                        onFailure(null, -1, TextUtils.isEmpty(msg)
                                ? PSApplication.getContext().getString(R.string.failed_to_load_info) : msg);
                    }
                }else if(o instanceof List){
                    List<FirstTypeEntity> list = (List<FirstTypeEntity>) o;
                    listener.onSuccess(list);
                }
            }
        });
    }
}
