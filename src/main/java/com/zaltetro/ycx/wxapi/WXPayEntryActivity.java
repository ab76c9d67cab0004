/*
 * Receives WeChat payment results. The IWXAPI created in onCreate dispatches the launching intent,
 * and later ones via onNewIntent, to onResp. A type 5 response is mapped by errCode to a toast
 * plus a call on the static payCallBack; success also sends a "WX_PAY_SUCCESS" broadcast scoped to
 * this package. Every response finishes the activity.
 */
package com.zaltetro.ycx.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.PSPayCallBack;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Static and never cleared here, so it outlives each instance. Every use checks it for null.
	 */
	public static PSPayCallBack payCallBack;
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result_content_view);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current for the new payment result.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付回调
		if (resp.getType() == 5) {
				switch (resp.errCode) {
					case 0: {
							Util.showShortToast(getContext(), R.string.succeed_to_pay_rem);
							if (null != payCallBack){
								payCallBack.onPaySuccess(resp.openId);
							}
							// 发送支付成功广播
							Intent intent=new Intent();
							intent.setAction("WX_PAY_SUCCESS");
							// Setting the package limits delivery to this app's own receivers.
							intent.setPackage(getPackageName());
							sendBroadcast(intent);
						}
						break;
					case -1: {
							// For -1, WeChat's errStr is shown when present. The callback always
							// gets the raw errStr, which may be empty.
							String strInfo = getString(R.string.failed_to_pay_rem);
							if (!TextUtils.isEmpty(resp.errStr)){
								strInfo = resp.errStr;
							}
							Util.showShortToast(getContext(), strInfo);
							if (null != payCallBack){
								payCallBack.onPayFailure(resp.openId, resp.errStr);
							}
						}
						break;
					// -2 and any unlisted code share the generic failure toast.
					case -2:
					default: {
							Util.showShortToast(getContext(), R.string.failed_to_pay_rem);
							if (null != payCallBack){
								payCallBack.onPayFailure(resp.openId, resp.errStr);
							}
						}
						break;
				}
		}
		// Runs for every response type, so non-payment responses also close the activity.
		finish();
	}

	@Override
	public String getPageUmengFlag() {
		return null;
	}

	@Override
	public boolean isJoinUmengAnalysis() {
		return false;
	}

}
