/*
 * Loads a list of SaleGoods for the given GetLikeProductParams and reports it to an
 * OnResultListener. The AjaxCallBack first parses the BaseResponse envelope, saves its image
 * domain and decodes rtnValues as a List of SaleGoods. onSuccessAfterJsonParse then passes the
 * list on or turns a null into a failure. onFailure builds the NetworkError from the server
 * message, the throwable's message or a fixed fallback, in that order.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.params.GetLikeProductParams;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetLikeProductList;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class GetLikeProductListImp implements GetLikeProductList{

	@Override
	public void getProduct(GetLikeProductParams paramsObj,
			final OnResultListener<List<SaleGoods>, NetworkError> listener) {
		PSNetworkUtil.getInstance().getLikeProductList(PSApplication.getContext(), paramsObj,new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				String msg;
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
					EchoUserInfoManager.getInstance().saveServerImgBaseUrl(PSApplication.getContext(), json.getHttpImgDomain());
					String datas = json.getRtnValues();
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// returns SaleGoods objects. A null or empty rtnValues gives a null result
					// here.
					return new Gson().fromJson(datas, new TypeToken<List<SaleGoods>>(){}.getType());
				} else {
					// a null result is reported as a failure in onSuccessAfterJsonParse
					return null;
				}
			}

			@Override
			public void onSuccessAfterJsonParse(Object t) {
				super.onSuccessAfterJsonParse(t);
				if(t == null) {
					// A null parse result is reported with code -1. Because this message is
					// non-empty, onFailure keeps it, and it is the text the listener receives.
					onFailure(null, -1, "数据获取失败");
				} else {
					listener.onSuccess((List<SaleGoods>)t);
				}
			}
			
		});
	}

}
