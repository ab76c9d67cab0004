/*
 * Fetches a product list for the given listType and returns it wrapped in a
 * RespondGetProductListRspVO_V2_3. The wrapper copies the envelope's code, image domain, rtnType
 * and sysTime around the decoded body. getProductList hands off to test, which notifies onStart,
 * issues the request and supplies the callback. onReceiveJsonMsg rewrites empty strings in
 * rtnValues as null and decodes the body with a Gson that reads only @Expose fields.
 * onSuccessAfterJsonParse casts the result and forwards it.
 */
package com.zaltetro.ycx.network2.task.imp;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.GetProductListRspVO_V2_3;
import com.zaltetro.ycx.entity.RespondGetProductListRspVO_V2_3;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetProductList;

import net.tsz.afinal.http.AjaxCallBack;

public class GetProductListImp implements GetProductList {

	@Override
	public void unSubscribe() {

	}

	@Override
	public void getProductList(
			int listType,
			final OnResultListener<RespondGetProductListRspVO_V2_3, NetworkError> listener) {
		test(listType, listener);
	}

	private void test(
			int listType,
			final OnResultListener<RespondGetProductListRspVO_V2_3, NetworkError> listener) {

		listener.onStart();
		listener.onStart();
		PSNetworkUtil.getInstance().getProductList(PSApplication.getContext(), listType, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("lmk", "apiOrder->onFailure->" + strMsg);
				super.onFailure(t, errorNo, strMsg);
				NetworkError error = new NetworkError(errorNo, strMsg);
				listener.onFailure(error);
			}

			@Override
			public Object onReceiveJsonMsg(String strMsg) {
				Gson gson = new Gson();
				BaseResponse json = gson.fromJson(strMsg, BaseResponse.class);
				// There is no null check on this path, so a null envelope or a null rtnValues
				// makes this line throw.
				String datas = json.getRtnValues();
				// empty strings are parsed as null values
				datas = datas.replace("\"\"", "null");
				// For example, a body of {"name":""} is read as {"name":null}, so the field stays
				// null. Because of excludeFieldsWithoutExposeAnnotation, only @Expose fields of
				// GetProductListRspVO_V2_3 are filled.
				GetProductListRspVO_V2_3 getProductListRspVO = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
						.serializeNulls().create().fromJson(datas, GetProductListRspVO_V2_3.class);
				// The wrapper rebuilds the envelope with the typed body in rtnValues, so callers
				// keep code and sysTime alongside the list.
				RespondGetProductListRspVO_V2_3 result = new RespondGetProductListRspVO_V2_3();
				result.setCode(json.getCode());
				result.setHttpImgDomain(json.getHttpImgDomain());
				result.setRtnValues(getProductListRspVO);
				result.setRtnType(json.getRtnType());
				result.setSysTime(json.getSysTime());
				return result;
			}

			@Override
			public void onSuccessAfterJsonParse(Object t) {
				RespondGetProductListRspVO_V2_3 obj = (RespondGetProductListRspVO_V2_3) t;
				listener.onSuccess(obj);
			}

		});
	}

	/**
	 * Builds a JSON object with productListType as a string; listType 3 gives
	 * {"productListType":"3"}. If an exception is thrown, the result is left null.
	 */
	private static String getParams(int listType) {
		JsonObject jsonObject = new JsonObject();

		jsonObject.addProperty("productListType", String.valueOf(listType));

		String jsonStr = null;
		try {
			jsonStr = new String(jsonObject.toString().getBytes(), "UTF-8");
		} catch (Exception e) {
		}
		return jsonStr;
	}

	public static void main(String... args) {
	}

}
