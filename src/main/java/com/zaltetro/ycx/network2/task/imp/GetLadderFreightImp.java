/*
 * Requests the freight list for a user, shop and product ids, and returns it as a List of Freight.
 * onReceiveJsonMsg parses the BaseResponse envelope and then decodes rtnValues with a TypeToken,
 * so Gson builds Freight elements. onSuccessAfterJsonParse passes the list on. Every failure,
 * including a null parse, reaches the listener as a NetworkError with one fixed message.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.order.Freight;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetLadderFreight;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class GetLadderFreightImp implements GetLadderFreight{

	@Override
	public void getFreight(String userId, String shopId, String productIds,
			final OnResultListener<List<Freight>, NetworkError> listener) {
		PSNetworkUtil.getInstance().getLadderFreight(PSApplication.getContext(),
				userId,shopId,productIds,new AjaxCallBack<String>() {
					@Override
					public void onSuccessAfterJsonParse(Object t) {
						if(t == null){
							// A null result is sent through onFailure with code -1. The text given
							// here is replaced there by onFailure's own fixed message.
							onFailure(null, -1, "获取运费失败");
							return;
						}
						List<Freight> obj = (List<Freight>)t;
						listener.onSuccess(obj);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.e("lmk", "apiOrder->onFailure->" + strMsg);
						super.onFailure(t, errorNo, strMsg);
						// The callback's error code is kept, but strMsg is dropped, so the
						// listener always receives the same message text.
						NetworkError error = new NetworkError(errorNo, "运费获取失败");
						listener.onFailure(error);
					}

					@Override
					public Object onReceiveJsonMsg(String strMsg) {
						Gson gson = new Gson();
						BaseResponse json = gson.fromJson(strMsg,
								BaseResponse.class);
						if (json != null) {
							String datas = json.getRtnValues();
							return (List<Freight>) gson.fromJson(datas,
									new TypeToken<List<Freight>>() {
									}.getType());
						} 
						return null;
					}

				});
	}

}
