/*
 * Loads the logged-in user's account balance, coupon count and order count, caches them in
 * per-user settings and returns them as AccountMoneyInfo. A login check runs first; if it fails,
 * the call ends with code -3 and no request is made. onReceiveJsonMsg returns the decoded
 * AccountMoneyInfo for a success envelope, and otherwise the BaseResponse itself.
 * onSuccessAfterJsonParse tells the two apart by type. A BaseResponse becomes a NetworkError, and
 * asks for a new login when the server flags it. An AccountMoneyInfo is stored and passed to
 * onSuccess.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetMoneyAndCoupon;
import com.zaltetro.ycx.util.EUtils;

import net.tsz.afinal.http.AjaxCallBack;

public class GetMoneyAndCouponImp implements GetMoneyAndCoupon {

	@Override
	public void get(final OnResultListener<AccountMoneyInfo, NetworkError> listener) {
		// Code -3 is used both here and for the server's re-login flag below, so the listener sees
		// one code for both cases.
		if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
			listener.onFailure(new NetworkError(-3, "请登录"));
			return;
		}
		PSNetworkUtil.getInstance().apiGetMoneyAndCouponInfo(
				getContext(),
				EchoUserInfoManager.getInstance().getLoginUserId(getContext()),
				new AjaxCallBack<String>() {

					@Override
					public Object onReceiveJsonMsg(String strMsg) {
						Gson gson = new Gson();
						BaseResponse json = null;
						// Parse errors are swallowed here and leave json null. The null is then
						// returned and reported as "json parse is null." instead of throwing.
						try {
							json = gson.fromJson(strMsg, BaseResponse.class);
						} catch (Exception e) {
						}
						if (json != null && json.isSucRsp()) {
							AccountMoneyInfo memberInfo = null;
							// If rtnValues fails to decode, memberInfo stays null and is reported
							// as a parse failure. A success envelope never reaches the
							// BaseResponse branch.
							try {
								memberInfo = gson.fromJson(json.getRtnValues(),
										AccountMoneyInfo.class);
							} catch (Exception e) {
							}
							return memberInfo;
						} else {
							// Both an unsuccessful envelope and a null one are returned unchanged;
							// the type check in onSuccessAfterJsonParse decides which failure to
							// report.
							return json;
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						listener.onFailure(new NetworkError(errorNo, strMsg));
					}

					@Override
					public void onSuccessAfterJsonParse(Object t) {
						super.onSuccessAfterJsonParse(t);
						if (t == null) {
							onFailure(null, -1, "json parse is null.");
						} else if (t instanceof BaseResponse) {
							BaseResponse jsonReq = (BaseResponse) t;
							if(jsonReq.isNeedRelogin()) {
								listener.onFailure(new NetworkError(-3, "请重新登录"));
								return;
							}
							String msg = jsonReq.getMsg();
							if(TextUtils.isEmpty(msg)) {
								// If the server sends no message, a string resource read through
								// the application context is used instead.
								msg = getContext().getString(R.string.failed_to_load_info);
							}
							// The envelope's code, turned into an int by EUtils.checkIntValue,
							// becomes the NetworkError code.
							listener.onFailure(new NetworkError(EUtils.checkIntValue(jsonReq.getCode()), msg));
						} else if (t instanceof AccountMoneyInfo) {
							AccountMoneyInfo memberInfo = (AccountMoneyInfo) t;
							String userid = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
							// The three values are written under the current user id before
							// onSuccess is called, so they are already in the settings when the
							// listener runs.
							EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), userid,
									"key_echo_account_remain", memberInfo.getAccountTotal());
							EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), userid,
									"key_echo_account_coupons", memberInfo.getCouponsCount());
							EchoUserInfoManager.getInstance().setUserSettingInfo(getContext(), userid,
									"key_echo_order_count", memberInfo.getOrderCount());
							listener.onSuccess(memberInfo);
						}
					}
				});
	}
	
	private Context getContext() {
		return PSApplication.getContext();
	}

}
