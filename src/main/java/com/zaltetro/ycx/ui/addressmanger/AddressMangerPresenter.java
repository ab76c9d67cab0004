/*
 * Runs the address screen's three requests (list, delete and set default) and reports each result
 * to the bound View. Each request takes the same path: showProgress, a PSNetworkUtil call, then
 * onReceiveJsonMsg turns the JSON into an object, which is null when Gson fails.
 * onSuccessAfterJsonParse then picks success, relogin or failure, and most failures go through
 * onFailure to the View. Parse failures carry code -1, and server refusals carry 1 or 2. The View
 * reference is the only shared state: onDestroy clears it, and the callbacks check it before use.
 */
package com.zaltetro.ycx.ui.addressmanger;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 地址管理及加载处理
 */
public class AddressMangerPresenter implements AddressMangerContract.Presenter {
    private AddressMangerContract.View mView;

    /**
     * Registering with the view here is what gives the fragment its presenter before its first
     * load.
     */
    public AddressMangerPresenter(AddressMangerContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void onDestroy() {
        // Callbacks that arrive after this see null and are dropped. The request methods call
        // mView.showProgress without a check, so they must not be called after onDestroy.
        mView = null;
    }

    @Override
    public void loadAddresses() {
        mView.showProgress();
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(PSApplication.getContext());
        PSNetworkUtil.getInstance().apiGetAddressList(PSApplication.getContext(), userId, new AjaxCallBack<String>() {

            @Override
            public Object onReceiveJsonMsg(String jsonStr) {
                Gson gson = new Gson();
                BaseResponse infoResponse = null;
                try{
                    infoResponse = gson.fromJson(jsonStr, BaseResponse.class);
                }catch(Exception e){;}
                // A successful response yields the list decoded from rtnValues, or null if that
                // decode fails. Any other response, including one asking for relogin, is returned
                // as the BaseResponse itself, so onSuccessAfterJsonParse can tell the cases apart
                // by type.
                if(null != infoResponse && infoResponse.isSucRsp()) {
                    List<PSAddressInfo> result = null;
                    try{
                        result = gson.fromJson(infoResponse.getRtnValues(), new TypeToken<List<PSAddressInfo>>() {}.getType());
                    }catch(Exception e){;}
                    return result;
                }
                return infoResponse;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if(null != mView) {
                    mView.loadAddressFailure(errorNo, strMsg);
                }
            }

            @Override
            public void onSuccessAfterJsonParse(Object obj) {
                super.onSuccessAfterJsonParse(obj);
                if(null == obj) {
                    // Either the whole JSON or the address list inside it could not be decoded.
                    onFailure(null, -1, "parse result json error.");
                }
                else if(obj instanceof BaseResponse) {
                    String msg = ((BaseResponse) obj).getMsg();
                    // A refusal from the server. A generic message is used when the server sent
                    // none.
                    onFailure(null, 1, TextUtils.isEmpty(msg) ? "加载信息失败" : msg);
                }
                else if(obj instanceof List) {
                    List<PSAddressInfo> result = (List<PSAddressInfo>)obj;
                    if(null != mView) {
                        mView.loadAddressSucceed(result);
                    }
                }
            }
        });
    }

    @Override
    public void deleteAddress(final PSAddressInfo addressInfo) {
        mView.showProgress();
        // Only the address id is sent.
        PSNetworkUtil.getInstance().apiDeleteAddress(PSApplication.getContext(), addressInfo.getId(), new AjaxCallBack<String>() {

            @Override
            public Object onReceiveJsonMsg(String jsonStr) {
                Gson gson = new Gson();
                BaseResponse infoResponse = null;
                try{
                    infoResponse = gson.fromJson(jsonStr, BaseResponse.class);
                }catch(Exception e){;}
                return infoResponse;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if(null != mView) {
                    mView.deleteFailure(errorNo, strMsg);
                }
            }

            @Override
            public void onSuccessAfterJsonParse(Object obj) {
                super.onSuccessAfterJsonParse(obj);
                if(null == obj) {
                    onFailure(null, -1, "parse result json error.");
                }
                else if(obj instanceof BaseResponse) {
                    BaseResponse infoResponse = (BaseResponse)obj;
                    // Relogin is checked only when the response is not successful. It goes to
                    // navigationToLogin without calling deleteFailure.
                    if(infoResponse.isSucRsp()) {
                        if(null != mView) {
                            mView.deleteSucceed();
                        }
                    }
                    else if(infoResponse.isNeedRelogin()) {
                        if(null != mView) {
                            mView.navigationToLogin();
                        }
                    }
                    else {
                        String msg = infoResponse.getMsg();
                        onFailure(null, 2, TextUtils.isEmpty(msg) ? "删除地址失败，请稍后再试" : msg);
                    }
                }
            }

        });
    }

    @Override
    public void setDefaultAddress(final PSAddressInfo addressInfo) {
        mView.showProgress();
        // The flag is set to "0" before the call, so the object given to apiUpdateAddress already
        // carries the default flag. The View's setDefaultFailure sets it back to "1" on every
        // failure path.
        addressInfo.setFlag("0");
        PSNetworkUtil.getInstance().apiUpdateAddress(PSApplication.getContext(), addressInfo, new AjaxCallBack<String>() {

            @Override
            public Object onReceiveJsonMsg(String jsonStr) {
                Gson gson = new Gson();
                BaseResponse infoResponse = null;
                try{
                    infoResponse = gson.fromJson(jsonStr, BaseResponse.class);
                }catch(Exception e){;}
                return infoResponse;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if(null != mView) {
                    mView.setDefaultFailure(addressInfo, errorNo, strMsg);
                }
            }

            @Override
            public void onSuccessAfterJsonParse(Object obj) {
                super.onSuccessAfterJsonParse(obj);
                if(null == obj) {
                    onFailure(null, -1, "parse result json error.");
                }
                else if(obj instanceof BaseResponse) {
                    BaseResponse infoResponse = (BaseResponse)obj;
                    if(infoResponse.isSucRsp()) {
                        if(null != mView) {
                            mView.setDefaultSucceed(addressInfo);
                        }
                    }
                    else if(infoResponse.isNeedRelogin()) {
                        if(null != mView) {
                            mView.navigationToLogin();
                        }
                    }
                    else {
                        String msg = infoResponse.getMsg();
                        msg = TextUtils.isEmpty(msg) ? "设置默认地址失败" : msg;
                        if(null != mView) {
                            // Calls the View directly with code 1 instead of going through
                            // onFailure; the View ends up with the same callback.
                            mView.setDefaultFailure(addressInfo, 1, msg);
                        }
                    }
                }
            }

        });
    }

}
