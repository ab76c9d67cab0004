/*
 * Loads the category list under firstTypeId for a region and reports a List<TypeEntity> or a
 * NetworkError to the listener. onReceiveJsonMsg returns a list for a successful envelope and
 * otherwise the envelope itself, or null. onSuccessAfterJsonParse then chooses its path by the
 * runtime type of that object. Each failure ends in onFailure, which keeps only whether errorNo is
 * 0 and replaces the message with fixed text.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.classtype.TypeEntity;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetTypeList;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 获取类目的实现类
 */
public class GetTypeListImp implements GetTypeList {

    @Override
    public void get(String firstTypeId, AddressParams region, final OnResultListener<List<TypeEntity>, NetworkError> listener) {
        PSNetworkUtil.getInstance().getTypeList(PSApplication.getContext(), firstTypeId,
                                                region, new AjaxCallBack<String>() {
                    @Override
                    public Object onReceiveJsonMsg(String responseString) {

                        Gson gson = new Gson();

                        BaseResponse baseResponse = null;
                        // A malformed response is swallowed here and leaves baseResponse null,
                        // which the success step reports as a load failure.
                        try {
                            baseResponse = gson.fromJson(responseString, BaseResponse.class);
                        } catch (Exception e) {

                        }
                        if (baseResponse != null) {
                            if (baseResponse.isSucRsp()) {
                                String taghJson = baseResponse.getRtnValues();
                                List<TypeEntity> productList = null;
                                // A missing or malformed payload also falls through to an empty
                                // list, so a successful envelope always yields a list, never a
                                // failure.
                                try {
                                    productList =
                                            gson.fromJson(taghJson, new TypeToken<List<TypeEntity>>() {
                                            }.getType());
                                } catch (Exception e) {

                                }
                                if (productList == null) {
                                    productList = new ArrayList<>();
                                }
                                return productList;
                            } else {
                                // Returning the envelope itself rather than null lets
                                // onSuccessAfterJsonParse read its relogin flag and message.
                                return baseResponse;
                            }
                        } else {
                            return baseResponse;
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // The incoming message and code are discarded: 0 becomes the network-error
                        // text, anything else becomes -1 with the load-failure text; e.g. the -3
                        // relogin call below reaches the listener as -1 with the fixed text.
                        if(errorNo == 0){
                            listener.onFailure(new NetworkError(0, "网络错误"));
                        }else {
                            listener.onFailure(new NetworkError(-1, "加载信息失败"));
                        }
                    }

                    @Override
                    public void onSuccessAfterJsonParse(Object respond) {
                        super.onSuccessAfterJsonParse(respond);
                        if (respond == null) {
                            onFailure(null, -1, "加载信息失败");
                        } else if (respond instanceof BaseResponse) {
                            BaseResponse baseResponse = (BaseResponse) respond;
                            if (baseResponse.isNeedRelogin()) {
                                onFailure(null, -3, "请重新登录");
                            } else {
                                String msg = baseResponse.getMsg();
                                if (TextUtils.isEmpty(msg)) {
                                    // Falls back to the localized failed_to_load_info string when
                                    // the server sends no message.
                                    msg = PSApplication.getContext().getString(R.string.failed_to_load_info);
                                }
                                onFailure(null, -1, msg);
                            }
                        } else if (respond instanceof List) {
                            // Unchecked cast; the list comes from the TypeToken parse in
                            // onReceiveJsonMsg.
                            List<TypeEntity> productList = (List<TypeEntity>) respond;
                            listener.onSuccess(productList);


                        }
                    }
                });
    }
}
