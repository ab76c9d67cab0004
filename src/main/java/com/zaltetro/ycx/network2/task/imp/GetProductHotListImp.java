/*
 * Loads pages of HotServerGoods through PSNetworkUtil.getProductHotList in three modes: firstLoad,
 * refresh and loadMore. All three share the same callback logic. It parses the envelope, saves its
 * image domain and decodes rtnValues as a List of HotServerGoods. A non-null list goes to
 * onSuccess. A null result or a transport failure becomes a NetworkError whose message is the
 * server text, the throwable's message or a fixed fallback. The modes differ only in the three
 * string arguments after keyword, and firstLoad and refresh send the same ones.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.HotServerGoods;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetProductHotList;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class GetProductHotListImp implements GetProductHotList {

	@Override
	public void firstLoad(String productTagId, String orderBy, String keyword,
			int limitStart, final OnResultListener<List<HotServerGoods>, NetworkError> listener) {
		// In the three slots after keyword, this sends "0" where loadMore sends limitStart, then
		// limitStart where loadMore sends isContainFreePost, then "0" where loadMore sends
		// recGoodsdata. For limitStart = 20, the request carries "0", "20", "0".
		PSNetworkUtil.getInstance().getProductHotList(PSApplication.getContext(), productTagId, orderBy, keyword,
				String.valueOf(0),String.valueOf(limitStart),
				String.valueOf(0),
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						String msg;
						if (TextUtils.isEmpty(strMsg)) {
							// A throwable with no message gives a null msg, which is passed to the
							// NetworkError unchanged.
							if (t != null) {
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
						BaseResponse json = gson.fromJson(strMsg,
								BaseResponse.class);
						if (json != null) {
							EchoUserInfoManager.getInstance()
									.saveServerImgBaseUrl(
											PSApplication.getContext(),
											json.getHttpImgDomain());
							String datas = json.getRtnValues();
							// Gson needs the TypeToken subclass to keep the List element type. An
							// empty rtnValues yields null, which becomes a -1 failure below.
							return new Gson().fromJson(datas,
									new TypeToken<List<HotServerGoods>>() {}.getType());
						} else {
							// a null result is reported as a failure in onSuccessAfterJsonParse
							return null;
						}
					}

					@Override
					public void onSuccessAfterJsonParse(Object t) {
						super.onSuccessAfterJsonParse(t);
						if (t == null) {
							// The fixed message here is non-empty, so onFailure keeps it, and the
							// listener receives it with code -1.
							onFailure(null, -1, "数据获取失败");
						} else {
							listener.onSuccess((List<HotServerGoods>)t);
						}
					}

				});
	}

	@Override
	public void refresh(String productTagId, String orderBy, String keyword,
			int limitStart, final OnResultListener<List<HotServerGoods>, NetworkError> listener) {
		// Sends the same arguments as firstLoad, in the same slots; for limitStart = 20, the
		// request again carries "0", "20", "0".
		PSNetworkUtil.getInstance().getProductHotList(PSApplication.getContext(), productTagId, orderBy, keyword,
				String.valueOf(0),String.valueOf(limitStart),
				String.valueOf(0),
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						String msg;
						if (TextUtils.isEmpty(strMsg)) {
							if (t != null) {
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
						BaseResponse json = gson.fromJson(strMsg,
								BaseResponse.class);
						if (json != null) {
							EchoUserInfoManager.getInstance()
									.saveServerImgBaseUrl(
											PSApplication.getContext(),
											json.getHttpImgDomain());
							String datas = json.getRtnValues();
							// Decoding is the same as in firstLoad. The image domain is saved for
							// each page whose envelope parses.
							return new Gson().fromJson(datas,
									new TypeToken<List<HotServerGoods>>() {}.getType());
						} else {
							// a null result is reported as a failure in onSuccessAfterJsonParse
							return null;
						}
					}

					@Override
					public void onSuccessAfterJsonParse(Object t) {
						super.onSuccessAfterJsonParse(t);
						if (t == null) {
							onFailure(null, -1, "数据获取失败");
						} else {
							listener.onSuccess((List<HotServerGoods>)t);
						}
					}

				});
	}

	@Override
	public void loadMore(String productTagId, String orderBy, String keyword,
			int limitStart, int isContainFreePost, String recGoodsdata, final OnResultListener<List<HotServerGoods>, NetworkError> listener) {
		// Here limitStart fills the first slot, isContainFreePost the second, and recGoodsdata,
		// passed as given, the third. For limitStart = 40 and isContainFreePost = 1, the request
		// carries "40", "1" and recGoodsdata.
		PSNetworkUtil.getInstance().getProductHotList(PSApplication.getContext(), productTagId, orderBy, keyword,
				String.valueOf(limitStart),String.valueOf(isContainFreePost),
				recGoodsdata,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						String msg;
						if (TextUtils.isEmpty(strMsg)) {
							if (t != null) {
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
						BaseResponse json = gson.fromJson(strMsg,
								BaseResponse.class);
						if (json != null) {
							EchoUserInfoManager.getInstance()
									.saveServerImgBaseUrl(
											PSApplication.getContext(),
											json.getHttpImgDomain());
							String datas = json.getRtnValues();
							return new Gson().fromJson(datas,
									new TypeToken<List<HotServerGoods>>() {}.getType());
						} else {
							// a null result is reported as a failure in onSuccessAfterJsonParse
							return null;
						}
					}

					@Override
					public void onSuccessAfterJsonParse(Object t) {
						super.onSuccessAfterJsonParse(t);
						// A null page reaches the listener as a -1 failure, just as in the other
						// two modes.
						if (t == null) {
							onFailure(null, -1, "数据获取失败");
						} else {
							listener.onSuccess((List<HotServerGoods>)t);
						}
					}

				});
	}

}
