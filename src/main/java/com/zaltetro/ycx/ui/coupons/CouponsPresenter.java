/*
 * Drives a coupons screen by sending two kinds of network requests and passing each outcome to
 * view methods. exchangeCoupons redeems a code through a callback that parses raw JSON.
 * loadCoupons fetches the coupon list through a GetCoupons task. The constructor links the view
 * and the presenter to each other. onDestroy clears mView, and the response callbacks test for
 * null so that replies arriving afterwards are dropped.
 */
package com.zaltetro.ycx.ui.coupons;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetCoupons;
import com.zaltetro.ycx.network2.task.imp.GetCouponsImp;
import com.zaltetro.ycx.util.CouponUtils2;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class CouponsPresenter implements CouponsContract.Presenter{

    private CouponsContract.View mView;

    private GetCoupons mGetCoupons;

    /**
     * The constructor wires both directions: the view receives this presenter through
     * setPresenter, and a GetCouponsImp is created for loadCoupons to use.
     */
    public CouponsPresenter(CouponsContract.View v){
        mView = v;
        mView.setPresenter(this);
        mGetCoupons = new GetCouponsImp();
    }

    @Override
    public void exchangeCoupons(String couponCode) {
        mView.showProgress();
        // The id of the logged-in user is read from the shared user store and sent with the code,
        // so the redemption is tied to the current login.
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(PSApplication.getContext());
        PSNetworkUtil.getInstance().apiAddCoupons(PSApplication.getContext(), userId, couponCode, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String resultJson) {
                Gson gson = new Gson();
                BaseResponse resultEntity = null;
                try {
                    resultEntity = gson.fromJson(resultJson, BaseResponse.class);
                } catch (Exception e) {
                }
                return resultEntity;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMessage) {
                super.onFailure(t, errorNo, strMessage);
                // A null check is needed here because onDestroy may have cleared mView before the
                // network reply arrives.
                if(null != mView)
                    mView.exchangeCouponsFailure(strMessage);
            }

            @Override
            public void onSuccessAfterJsonParse(Object obj) {
                if(mView == null)
                    return;
                super.onSuccessAfterJsonParse(obj);
                // There are three outcomes. Success notifies the view. A relogin response shows
                // the server message and then opens login. Anything else fails with the server
                // message, or with the localized fallback string when that message is empty.
                if (null == obj) {
                    onFailure(null, -1, "parse result json error.");
                } else if (obj instanceof BaseResponse) {
                    BaseResponse resultInfo = (BaseResponse) obj;
                    if (resultInfo.isSucRsp()) {
                        mView.exchangeCouponsSuccess();
                    }else if(resultInfo.isNeedRelogin()){
                        mView.exchangeCouponsFailure(resultInfo.getMsg());
                        mView.navigationToLogin();
                    } else {
                        String msg = resultInfo.getMsg();
                        // Routing through onFailure reuses its null check and its single failure
                        // call on the view.
                        onFailure(null, -1, TextUtils.isEmpty(msg) ? PSApplication.getContext().getString(R.string.failed_to_exchange_code) : msg);
                    }
                }
            }
        });
    }

    @Override
    public void loadCoupons() {
        mView.showProgress();
        mGetCoupons.get(new OnResultListener<List<PSCouponInfo>, NetworkError>() {
            @Override
            public void onSuccess(List<PSCouponInfo> list) {
                if(mView == null)
                    return;
                // The raw list is passed through CouponUtils2.getFilterResult before it reaches
                // the view.
                mView.loadCouponsSuccess(CouponUtils2.getFilterResult(list));
            }

            @Override
            public void onFailure(NetworkError error) {
                if(mView == null)
                    return;
                // Error code -3 shows the error and then sends the user to login.
                if(error.getErrorCode() == -3) {
                    mView.loadCouponsFailure(error.getMessage());
                    mView.navigationToLogin();
                } else
                    mView.loadCouponsFailure(error.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        // Releases the view. Pending callbacks check for null and return instead of touching a
        // destroyed screen.
        mView = null;
    }

}
