/*
 * Fetches the homepage index for a sort order, product tag and start record, and reports it to an
 * OnResultListener. The request goes through PSNetworkUtil with an AjaxCallBack. onReceiveJsonMsg
 * unwraps the BaseResponse envelope, saves its image domain and parses rtnValues into a
 * HomepageIndex. onSuccessAfterJsonParse then gives that object to the listener, or sends a null
 * into onFailure. onFailure turns the failure into a NetworkError.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.HomepageIndex;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetHomepage;

import net.tsz.afinal.http.AjaxCallBack;

public class GetHomepageImp implements GetHomepage {

	@Override
	public void unSubscribe() {
		
	}

	@Override
	public void getHomepage(String orderBy, String productTag,
			String startRecord, OnResultListener<HomepageIndex, NetworkError> listener) {
		// The listener gets onStart before the request is issued.
		listener.onStart();
		PSNetworkUtil.getInstance().getHomepage(PSApplication.getContext(), orderBy, productTag, startRecord, new AjaxCallBack<String>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				String msg;
				// The message is chosen in this order: a non-empty strMsg, then the throwable's
				// message, then a fixed fallback. If the throwable's message is null, that null is
				// passed on.
				if(TextUtils.isEmpty(strMsg)) {
					if(t != null) {
						msg = t.getMessage();
					} else {
						msg = "获取数据失败";
					}
				} else {
					msg = strMsg;
				}
				listener.onFailure(new NetworkError(errorNo, msg));
			}

			@Override
			public Object onReceiveJsonMsg(String strMsg) {
				Gson gson = new Gson();
				BaseResponse json = gson.fromJson(strMsg, BaseResponse.class);
				if(json != null) {
					// The image domain is saved as a side effect, for each envelope that parses,
					// before rtnValues is read.
					EchoUserInfoManager.getInstance().saveServerImgBaseUrl(PSApplication.getContext(), json.getHttpImgDomain());
					String datas = json.getRtnValues();
					return new Gson().fromJson(datas, HomepageIndex.class);
				} else {
					// a null result is reported as a failure in onSuccessAfterJsonParse
					return null;
				}
			}

			@Override
			public void onSuccessAfterJsonParse(Object t) {
				super.onSuccessAfterJsonParse(t);
				if(t != null) {
					HomepageIndex datas = (HomepageIndex)t;
					listener.onSuccess(datas);
				} else {
					// A null parse result goes through onFailure with code -1, so the listener
					// receives it the same way as a transport failure.
					onFailure(null, -1, "获取数据失败");
				}
			}
			
		});
	}
}
