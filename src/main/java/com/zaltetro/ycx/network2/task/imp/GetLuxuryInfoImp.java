/*
 * Fetches a single LuxuryInfo object, with no request parameters, and reports it to an
 * OnResultListener. The AjaxCallBack parses the BaseResponse envelope, stores its image domain and
 * decodes rtnValues into LuxuryInfo. onSuccessAfterJsonParse forwards that object, or sends a null
 * result through onFailure.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.LuxuryInfo;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetLuxuryInfo;

import net.tsz.afinal.http.AjaxCallBack;

public class GetLuxuryInfoImp implements GetLuxuryInfo{

	@Override
	public void getLuxuryInfo(final OnResultListener<LuxuryInfo, NetworkError> listener) {
		PSNetworkUtil.getInstance().getLuxury(PSApplication.getContext(), new AjaxCallBack<String>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				String msg;
				// A non-empty strMsg is not shown to the listener; it is replaced by a fixed
				// network message. Only an empty strMsg falls back to the throwable's message or
				// to a fixed text.
				if(TextUtils.isEmpty(strMsg)) {
					if(t != null) {
						msg = t.getMessage();
					} else {
						msg = "获取数据失败";
					}
				} else {
					msg = "网络异常";
				}
				
				listener.onFailure(new NetworkError(errorNo, msg));
			}

			@Override
			public Object onReceiveJsonMsg(String strMsg) {
				Gson gson = new Gson();
				BaseResponse json = gson.fromJson(strMsg, BaseResponse.class);
				if(json != null) {
					EchoUserInfoManager.getInstance().saveServerImgBaseUrl(PSApplication.getContext(), json.getHttpImgDomain());
					String datas = json.getRtnValues();
					return new Gson().fromJson(datas, LuxuryInfo.class);
				}
				
				return null;
			}

			@Override
			public void onSuccessAfterJsonParse(Object t) {
				if(t != null) {
					LuxuryInfo datas = (LuxuryInfo)t;
					listener.onSuccess(datas);
				} else {
					// The message passed here is non-empty, so the listener gets the fixed network
					// message from the else branch above, not this text. The code is -1.
					onFailure(null, -1, "获取数据失败");
				}
			}
			
		});
	}

}
