/*
 * Requests the order-success page content for a domain. It returns the whole BaseResponse envelope
 * to the listener, without unpacking rtnValues. onStart fires first. Transport failures pass the
 * callback's code and message straight through, and a null parse result becomes a -1 failure.
 */
package com.zaltetro.ycx.network2.task.imp;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetOrderSuccessHtml;

import net.tsz.afinal.http.AjaxCallBack;

public class GetOrderSuccessHtmlImp implements GetOrderSuccessHtml{

	@Override
	public void getOrderHtml(String domain,
			final OnResultListener<BaseResponse, NetworkError> listener) {
		listener.onStart();
		PSNetworkUtil.getInstance().getOrderSuccessHtml(PSApplication.getContext(), domain,new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The superclass onFailure is not called here. The raw strMsg, which may be empty,
				// becomes the message.
				NetworkError error = new NetworkError(errorNo, strMsg);
				listener.onFailure(error);
			}

			@Override
			public BaseResponse onReceiveJsonMsg(String strMsg) {
				Gson gson = new Gson();
				BaseResponse json = gson.fromJson(strMsg,BaseResponse.class);
				if (json != null) {
					return json;
				}
				return null;
			}

			@Override
			public void onSuccessAfterJsonParse(Object t) {
				BaseResponse obj = (BaseResponse)t;
				// A null envelope, which Gson returns for empty input, is reported with code -1
				// and never reaches onSuccess.
				if(obj == null){
					NetworkError error = new NetworkError(-1, "未知错误");
					listener.onFailure(error);
				}else{
					listener.onSuccess(obj);
				}
			}
			
		});
	}

}
