/*
 * Runs the payment screen for one order, letting the user pay from the stored account balance,
 * through Alipay or through WeChat Pay. onCreate builds the presenter, reads the launch extras in
 * init, asks the presenter to sync user info, and registers a receiver for the WX_PAY_SUCCESS
 * broadcast. Balance payment is gated by checkMoney, which can open FundsNotEnoughDialog to send
 * the user to recharge or to a third-party pay with type "3". Both third-party paths first fetch
 * signed parameters from the server: Alipay runs PayTask on an AlipayThread and posts its result
 * to MsgHandler, while WeChat sends a PayReq and hears back through the broadcast or
 * WXPayEntryActivity.payCallBack. After a confirmed payment, an order with isMakeOrder set loads
 * its share info and opens OrderCompleteActivity; otherwise the screen finishes with RESULT_OK.
 */
package com.zaltetro.ycx.ui.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.OrderShareObject;
import com.jaltatia.mobile.leviathan.entity.PSPayCallBack;
import com.jaltatia.mobile.leviathan.entity.PayResult;
import com.jaltatia.mobile.leviathan.entity.ServerAlipayParamInfo;
import com.jaltatia.mobile.leviathan.entity.ServerWeChatPayParamInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.jaltatia.mobile.leviathan.widget.PSCommonRemDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.service.SynUserInfoService;
import com.zaltetro.ycx.ui.RechargeActivity;
import com.zaltetro.ycx.ui.order.OrderCompleteActivity;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.wxapi.WXPayEntryActivity;

import java.lang.ref.WeakReference;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 注意该界面以更新到MVP模型
 */
@RestoreInstanceState
@InjectLayout(id = R.layout.activity_order_pay_content_view)
public class PSOrderPayActivity extends BaseActivity implements PayContract.View {
	/**
	 * Message code AlipayThread uses to post the raw Alipay result string to MsgHandler.
	 */
	private static final int MSG_CODE_ALIPAY_FLAG = 1100;
	/**
	 * Same value as REQUEST_CODE_FOR_LOGIN, so in onActivityResult a login result lands in this
	 * case, which does nothing before calling super.
	 */
	private static final int REQUEST_CODE_FOR_PAY_PWD_SETTING = 10001;
	/**
	 * Request code for OrderCompleteActivity; its result makes this screen finish with RESULT_OK
	 * and the order id.
	 */
	private static final int REQUEST_CODE_FOR_ORDER_SHARE = 10002;
	private static final int REQUEST_CODE_FOR_LOGIN = 10001;

	private @Restore String currOrderId;
	@InjectView(id = R.id.pay_title_bar)
	EaseTitleBar payTitleBar;

	public static final String KEY_FOR_PAY_TYPE = "KEY_FOR_PAY_TYPE";
	public static final String KEY_IS_MAKE_ORDER = "KEY_IS_MAKE_ORDER";
	public static final String KEY_IS_RECHARGE_PAY = "key_is_recharge_pay";
	private @Restore boolean isRecharge = false;
	/**
	 * Sent to the server with Alipay and WeChat parameter requests; stays empty unless
	 * KEY_FOR_PAY_TYPE was given. The shortfall dialog sends PAY_TYPE_NOT_ENOUGH instead.
	 */
	private String type = "";
	/**
	 * Latest Alipay thread; starting a new payment marks the previous one out of date so its
	 * result is never posted.
	 */
	private AlipayThread currAlipayThread;
	private MsgHandler msgHandler;
	private PSCommonRemDialog cancelPayDialog;
	public static final String KEY_PAY_MONEY = "pay_money";
	public static final String KEY_PAY_MULTI = "isPayMulti";
	/**
	 * Pay type sent when the balance doesn't cover the amount and the user picks Alipay or WeChat
	 * in FundsNotEnoughDialog.
	 */
	public static final String PAY_TYPE_NOT_ENOUGH = "3";
	/**
	 * Defaults to 0 when the extra is missing; with 0, checkMoney never takes the shortfall
	 * branch, because 0 > remain is false.
	 */
	private float mPayMoney;//需要支付的金额 元
	/**
	 * Only when true does checkMoney show the shortfall dialog; when false, balance payment goes
	 * ahead even if mPayMoney exceeds the balance.
	 */
	private boolean isPayMulti;//多余的金额是否走第三方、微信支付
	public static final String KEY_ORDER_INFO = "key_order_info";

	public static final String KEY_IS_SUPPORT_REMAIN_PAY = "key_is_support_remain_pay";
	/**
	 * When false, updateRemainUi greys out the balance row and disables it.
	 */
	private @Restore boolean isSupportRemainPay = true;

	/**
	 * When true, the hardware back key uses the default handling instead of the cancel dialog; it
	 * is set only from the "refund" extra.
	 */
	private boolean refund = false;
	/**
	 * Selects what follows a confirmed payment: load the share URL and open OrderCompleteActivity,
	 * or finish with RESULT_OK.
	 */
	private boolean isMakeOrder = false;
	@InjectView(id = R.id.tv_remain_pay)
	TextView tvRemainPay;
	@InjectView(id = R.id.iv_remain_pay)
	ImageView ivRemainPay;
	@InjectView(id = R.id.remain_pay_view)
	View remainPayView;


	/**
	 * Created on first use in checkAndStartWeChatPay; readyToStartWeChatPayClient relies on that
	 * having already happened.
	 */
	private IWXAPI wxapi;
	public static final String KEY_ORDER_ID = "key_order_id";
	/**
	 * Broadcast action that the receiver below treats as WeChat payment success.
	 */
	public static final String WX_PAY_SUCCESS = "WX_PAY_SUCCESS";

	/**
	 * Filled by setPresenter, which the PayPresenter constructor calls during onCreate.
	 */
	private PayContract.Presenter mPresenter;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only acts while this activity
	 * exists.
	 */
	private BroadcastReceiver wxApiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any action other than WX_PAY_SUCCESS is ignored.
			if (action.equalsIgnoreCase(WX_PAY_SUCCESS)) {
				if (isMakeOrder) {
					readyToLoadOrderShareUrl();
				} else {
					wxPayFinishActivity();
				}
			}
		}
	};

	/**
	 * Every launcher puts the order id and flags into extras and starts for result; the caller
	 * later receives RESULT_OK, sometimes with KEY_ORDER_ID attached.
	 */
	public static void actionOrderPay(Activity activity, String orderId, boolean isSupportRemainPay, boolean isRecharegPay, int requestCode) {
		Intent intent = new Intent(activity, PSOrderPayActivity.class);
		intent.putExtra(KEY_ORDER_ID, orderId);
		intent.putExtra(KEY_IS_SUPPORT_REMAIN_PAY, isSupportRemainPay);
		intent.putExtra(KEY_IS_RECHARGE_PAY, isRecharegPay);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Uses string literals that equal the KEY_ constants, so renaming a constant means changing
	 * these literals too.
	 */
	public static void actionOrderPay(Activity activity, String orderId, boolean isSupportRemainPay, boolean isRecharegPay, boolean isMakeOrder, String type, int requestCode) {
		Intent intent = new Intent(activity, PSOrderPayActivity.class);
		intent.putExtra("key_order_id", orderId);
		intent.putExtra("key_is_support_remain_pay", isSupportRemainPay);
		intent.putExtra("key_is_recharge_pay", isRecharegPay);
		intent.putExtra("KEY_IS_MAKE_ORDER", isMakeOrder);
		intent.putExtra("KEY_FOR_PAY_TYPE", type);
		activity.startActivityForResult(intent, requestCode);
	}
	/**
	 * The only launcher that passes pay money and isPayMulti, so only launches through it can
	 * reach the shortfall dialog.
	 */
	public static void actionOrderPay(Fragment fragment, boolean isPayMulti, float payMoney, String orderId, boolean isSupportRemainPay, boolean isRecharegPay, boolean isMakeOrder, String type, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), PSOrderPayActivity.class);
		intent.putExtra("isPayMulti", isPayMulti);
		intent.putExtra("pay_money", payMoney);
		intent.putExtra("key_order_id", orderId);
		intent.putExtra("key_is_support_remain_pay", isSupportRemainPay);
		intent.putExtra("key_is_recharge_pay", isRecharegPay);
		intent.putExtra("KEY_IS_MAKE_ORDER", isMakeOrder);
		intent.putExtra("KEY_FOR_PAY_TYPE", type);
		fragment.startActivityForResult(intent, requestCode);
	}
	public static void actionOrderPay(Fragment fragment, String orderId, boolean isSupportRemainPay, boolean isRecharegPay, boolean isMakeOrder, String type, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), PSOrderPayActivity.class);
		intent.putExtra("key_order_id", orderId);
		intent.putExtra("key_is_support_remain_pay", isSupportRemainPay);
		intent.putExtra("key_is_recharge_pay", isRecharegPay);
		intent.putExtra("KEY_IS_MAKE_ORDER", isMakeOrder);
		intent.putExtra("KEY_FOR_PAY_TYPE", type);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean isJoinUmengAnalysis() {
		return false;
	}

	@Override
	public String getPageUmengFlag() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//先执行presenter的创建
		new PayPresenter(this);
		// These two extras are read outside init; without them, mPayMoney is 0 and isPayMulti is
		// false.
		mPayMoney = getIntent().getFloatExtra(KEY_PAY_MONEY, 0);
		isPayMulti = getIntent().getBooleanExtra(KEY_PAY_MULTI, false);
		init();
		// Needs mPresenter, which exists only because the PayPresenter constructor above called
		// setPresenter.
		mPresenter.synUserInfo();
		IntentFilter filter = new IntentFilter();
		filter.addAction(PSOrderPayActivity.WX_PAY_SUCCESS);
		registerReceiver(wxApiReceiver, filter);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rereads the balance each time the screen becomes visible, for example after returning
		// from RechargeActivity.
		updateRemainUi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wxApiReceiver);
		mPresenter.onDestroy();
	}

	@InjectListener(ids = {R.id.remain_pay_view}, isClick = true)
	private void onRemainPayClick(View view) {
		// Disabling the view guards against re-entry during the call; the request itself is
		// asynchronous, so the finally block re-enables the view once the request is queued.
		if (!view.isEnabled()) {
			return;
		}
		view.setEnabled(false);
		try {
			checkAndStartRemainPay();
		} catch (Exception e) {
			Log.e(getTAG(), "onRemainPayClick Exception.", e);
		} finally {
			view.setEnabled(true);
		}
	}

	@InjectListener(ids = {R.id.weixin_pay_view}, isClick = true)
	private void onWechatPayClick(View view) {
		if (!view.isEnabled()) {
			return;
		}
		view.setEnabled(false);
		try {
			// Passes the launch pay type; only the shortfall dialog passes PAY_TYPE_NOT_ENOUGH.
			checkAndStartWeChatPay(type);
		} catch (Exception e) {
			Log.e(getTAG(), "onWechatPayClick Exception.", e);
		} finally {
			view.setEnabled(true);
		}
	}

	@InjectListener(ids = {R.id.zhifubao_pay_view}, isClick = true)
	private void onAlipayClick(View view) {
		if (!view.isEnabled()) {
			return;
		}
		view.setEnabled(false);
		try {
			readyToGetAliPayParams(currOrderId, type);
		} catch (Exception e) {
			Log.e(getTAG(), "onAlipayClick Exception.", e);
		} finally {
			view.setEnabled(true);
		}
	}

	@Override
	public void showProgress(String msg) {
		// The message is ignored; the screen is only locked.
		lockScreen(null);
	}

	@Override
	public void hideProgress() {
		releaseScreen();
	}

	@Override
	public void synUserInfoSucceed(AccountMoneyInfo accountMoneyInfo) {
		hideProgress();
		updateRemainUi();
	}

	@Override
	public void synUserInfoFailure(String error, int code) {
		//show failure
		hideProgress();
		showToast("同步信息失败");
	}

	@Override
	public void navigationToLogin() {
		hideProgress();
		Intent loginIntent = new Intent(getContext(), PSLoginActivity.class);
		// Started with 10001, which onActivityResult handles in the same empty case as the
		// pay-password code.
		startActivityForResult(loginIntent,REQUEST_CODE_FOR_LOGIN);
	}

	@Override
	public void navigationToCharge() {
		// Not started for result; the new balance appears through onStart when the user comes
		// back.
		startActivity(new Intent(getContext(),RechargeActivity.class));
	}


	@Override
	public void setPresenter(PayContract.Presenter presenter) {
		mPresenter = presenter;
	}


	private void updateRemainUi() {
		String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
		// The balance is stored as a yuan string in the user settings, defaulting to "0.00" when
		// absent.
		String value = EchoUserInfoManager.getInstance().getUserSettingInfo(getContext(), userId, "key_echo_account_remain", "0.00");//余额 单位元
		if (isSupportRemainPay) {
			remainPayView.setVisibility(View.VISIBLE);
			tvRemainPay.setText(getString(R.string.remain_pay_text_format, Util.checkNullStr(value)));
		} else {
			ivRemainPay.setImageResource(R.mipmap.gs_balance_unenable);
			tvRemainPay.setTextColor(Color.parseColor("#CCCCCC"));
			tvRemainPay.setText(getString(R.string.remain_pay_enable_text_format, Util.checkNullStr(value)));
			remainPayView.setEnabled(false);
		}
	}

	private void init() {
		Intent intent = getIntent();
		if (null != intent && intent.hasExtra(KEY_ORDER_ID)) {
			currOrderId = intent.getStringExtra(KEY_ORDER_ID);
		}
		// finish() only schedules closing, so the setup below still runs when the order id is
		// empty.
		if (TextUtils.isEmpty(currOrderId)) {
			finish();
		}

		if (null != intent && intent.hasExtra(KEY_IS_SUPPORT_REMAIN_PAY)) {
			isSupportRemainPay = intent.getBooleanExtra(KEY_IS_SUPPORT_REMAIN_PAY, true);
		}

		if (null != intent && intent.hasExtra("refund")) {
			refund = intent.getBooleanExtra("refund", false);
		}

		if (null != intent && intent.hasExtra(KEY_IS_MAKE_ORDER)) {
			isMakeOrder = intent.getBooleanExtra(KEY_IS_MAKE_ORDER, true);
		}

		if (null != intent && intent.hasExtra(KEY_FOR_PAY_TYPE)) {
			type = intent.getStringExtra(KEY_FOR_PAY_TYPE);
		}

		if (null != intent && intent.hasExtra(KEY_IS_RECHARGE_PAY)) {
			isRecharge = intent.getBooleanExtra(KEY_IS_RECHARGE_PAY, true);
		}

		msgHandler = new MsgHandler(this);

		// Static callback, replaced each time init runs. On success it waits 1200 ms, then returns
		// RESULT_OK with the order id, but only if the activity is not already finishing.
		WXPayEntryActivity.payCallBack = new PSPayCallBack() {
			@Override
			public void onPaySuccess(Object payResult) {
				msgHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (null != PSOrderPayActivity.this.getContext() && !PSOrderPayActivity.this.getContext().isFinishing()) {
							Intent intent = new Intent();
							intent.putExtra(KEY_ORDER_ID, currOrderId);
							PSOrderPayActivity.this.setResult(Activity.RESULT_OK, intent);
							PSOrderPayActivity.this.finish();
						}
					}
				}, 1200);
			}

			@Override
			public void onPayFailure(Object payResult, String errorMessage) {
			}
		};
		// The title-bar back button always opens the cancel dialog, whatever the refund flag.
		payTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.isEnabled()) {
					return;
				}
				v.setEnabled(false);
				try {
					readyToshowCancelPayDialog();
				} catch (Exception e) {
					Log.e(getTAG(), "payTitleBar back click listener", e);
				} finally {
					v.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Returns true only when balance payment may proceed. For example, balance "0.00" shows a
	 * toast and returns false; balance 5 with mPayMoney 8 and isPayMulti true shows the dialog and
	 * returns false; balance 10 with mPayMoney 8 returns true.
	 */
	private boolean checkMoney() {
		String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
		String value = EchoUserInfoManager.getInstance().getUserSettingInfo(getContext(), userId, "key_echo_account_remain", "0.00");//余额 单位元
		float remainMoney = EUtils.checkFloatValue(value);
		if (remainMoney <= 0) {
			showToast("余额为0，请选择其他的支付方式");
			return false;
		} else if (mPayMoney > remainMoney && isPayMulti) {
			final FundsNotEnoughDialog dialog = new FundsNotEnoughDialog(this);
			dialog.setOnListener(new FundsNotEnoughDialog.OnFundNotEnoughListener() {
				@Override
				public void onSelect(int index) {
					// Index 1 opens recharge, 2 fetches Alipay parameters and 3 starts WeChat,
					// both with type "3"; other indexes only close the dialog.
					switch (index) {
						case 1:  //充值
							navigationToCharge();
							break;
						case 2: //第三方
							readyToGetAliPayParams(currOrderId, PAY_TYPE_NOT_ENOUGH);
							break;
						case 3: //微信
							checkAndStartWeChatPay(PAY_TYPE_NOT_ENOUGH);
							break;
					}
					dialog.cancel();
				}
			});
			dialog.show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 使用余额进行支付
	 */
	private void checkAndStartRemainPay() {
		// On false, checkMoney has already shown a toast or a dialog, so no request is sent.
		if (!checkMoney()) {
			return;
		}
		showProgress("");
		String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
		Log.i("TAG", "currOrderId is --> " + currOrderId);
		// The converted id is stored back into the field, so later share and Alipay requests also
		// use it.
		currOrderId = convertString(currOrderId);

		PSNetworkUtil.getInstance().apiBanlancePay(getContext(), currOrderId, userId, "", new AjaxCallBack<String>() {
			@Override
			public Object onReceiveJsonMsg(String strMsg) {
				Log.d(PSOrderPayActivity.this.getTAG(), "apiBanlancePay->onReceiveJsonMsg:Result->" + strMsg);
				BaseResponse baseResponse = null;
				Gson gson = new Gson();
				try {
					baseResponse = gson.fromJson(strMsg, BaseResponse.class);
				} catch (Exception e) {
					Log.e(PSOrderPayActivity.this.getTAG(), "apiBanlancePay->onReceiveJsonMsg->parse json error.", e);
				}
				return baseResponse;
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo, String strMsg) {
				Log.e(PSOrderPayActivity.this.getTAG(), "apiBanlancePay->onFailure->ErrorMsg:" + strMsg, throwable);
				hideProgress();
				Util.showShortToast(PSOrderPayActivity.this.getContext(), R.string.failed_to_pay_rem);
				super.onFailure(throwable, errorNo, strMsg);
			}

			@Override
			public void onSuccessAfterJsonParse(Object obj) {
				hideProgress();
				if (obj == null) {
					// A null parse result goes to onFailure with -1, so the user sees the same
					// failure toast as a network error.
					onFailure(null, -1, "parse json error");
				} else if (obj instanceof BaseResponse) {
					// Starts SynUserInfoService for any parsed reply, success or not, to refresh
					// the stored balance.
					Intent intent = new Intent(PSOrderPayActivity.this, SynUserInfoService.class);
					startService(intent);
					BaseResponse remainPayResponse = (BaseResponse) obj;
					if (remainPayResponse.isSucRsp()) {
						Util.showShortToast(getContext(), "支付成功");
						if (isMakeOrder) {
							readyToLoadOrderShareUrl();
						} else {
							setResult(Activity.RESULT_OK);
							finish();
						}
					} else {
						// When a re-login is needed, push is stopped, the stored login is cleared
						// and login starts with request code 10001.
						if (remainPayResponse.isNeedRelogin()) {
							JPushInterface.stopPush(getContext().getApplicationContext());
							EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
							Intent loginIntent = new Intent(getContext(), PSLoginActivity.class);
							getContext().startActivityForResult(loginIntent, REQUEST_CODE_FOR_LOGIN);
						} else {
							String errorMsg = remainPayResponse.getMsg();
							if (TextUtils.isEmpty(errorMsg)) {
								errorMsg = getString(R.string.failed_to_pay_rem);
							}
							Util.showShortToast(getContext(), errorMsg);
						}
					}
				}
				super.onSuccessAfterJsonParse(obj);
			}
		});
	}

	private String convertString(String orderId) {
		String str = orderId;
		if (str.contains("\\u0026")) {
			str = str.replace("\\u0026", "&");
		}
		return str;
	}

	/**
	 * 加载订单分享地址，主要用于支付成功后跳转到完成订单界面，使用户可以再进行一次分享
	 */
	private void readyToLoadOrderShareUrl() {
		showProgress("");
		// The "0" argument is passed through unchanged with every share request.
		PSNetworkUtil.getInstance().apiGetShareOrderUrl(getContext(), currOrderId, "0", new AjaxCallBack() {
			@Override
			public Object onReceiveJsonMsg(Object o) {
				// Returns null when either parse fails, and otherwise the OrderShareObject built
				// from the reply's rtnValues.
				String result = o.toString();
				Gson gson = new Gson();
				BaseResponse baseResponse = null;
				try {
					baseResponse = gson.fromJson(result, BaseResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("TAG", "BaseResponse Convert Exception", e);
					return null;
				}
				OrderShareObject orderShareObject = null;
				try {
					orderShareObject = gson.fromJson(baseResponse.getRtnValues(), OrderShareObject.class);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("TAG", "OrderShareObject Convert Exception", e);
					return null;
				}
				return orderShareObject;
			}

			@Override
			public void onSuccessAfterJsonParse(Object o) {
				super.onSuccessAfterJsonParse(o);
				hideProgress();
				// Every outcome here except a parsed share object still finishes with RESULT_OK,
				// because the payment already succeeded before this request.
				if (o == null) {
					//出现问题，直接结束
					Util.showShortToast(getContext(), "获取信息失败，请稍后重试");
					setResult(Activity.RESULT_OK);
					finish();
				} else if (o instanceof BaseResponse) {
					//服务器返回错误，将错误显示出来，并结束界面
					BaseResponse response = (BaseResponse) o;
					String error = response.getMsg();
					if (error != null && !TextUtils.isEmpty(error)) {
						Util.showShortToast(getContext(), error);
					}
					setResult(Activity.RESULT_OK);
					finish();
				} else if (o instanceof OrderShareObject) {
					//获取分享内容成功，则跳转到订单完成界面
					OrderShareObject orderShareObject = (OrderShareObject) o;
					Intent i = new Intent();
					i.setClass(getContext(), OrderCompleteActivity.class);
					i.putExtra("order_ID", currOrderId);
					i.putExtra("order_share", orderShareObject);
					// This screen stays open; onActivityResult with REQUEST_CODE_FOR_ORDER_SHARE
					// finishes it with the order id.
					startActivityForResult(i, REQUEST_CODE_FOR_ORDER_SHARE);


				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideProgress();
				// A network failure still reports RESULT_OK for the same reason: the payment is
				// already done.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}


	/**
	 * 准备获取支付宝支付的参数
	 * @param currOrderId 订单号
	 * @param type 支付类型  
	 */
	@SuppressWarnings("unchecked")
	private void readyToGetAliPayParams(String currOrderId, String type) {
		showProgress("");
		PSNetworkUtil.getInstance().apiAlipay(getContext(), currOrderId, type, new AjaxCallBack<String>() {
			@Override
			public Object onReceiveJsonMsg(String strMsg) {
				Log.d(PSOrderPayActivity.this.getTAG(), "readyToGetAliPayParams:onReceiveJsonMsg->" + strMsg);
				BaseResponse baseResponse = null;
				Gson gson = new Gson();
				try {
					baseResponse = gson.fromJson(strMsg, BaseResponse.class);
				} catch (Exception e) {
					Log.e(PSOrderPayActivity.this.getTAG(), "onReceiveJsonMsg Exception.", e);
				}
				ServerAlipayParamInfo alipayResponse = null;
				// Only a success reply is parsed further; otherwise the BaseResponse itself is
				// returned so its message can be shown. A success whose rtnValues fail to parse
				// returns null and ends in onFailure.
				if (null != baseResponse && baseResponse.isSucRsp()) {
					try {
						alipayResponse = gson.fromJson(baseResponse.getRtnValues(), ServerAlipayParamInfo.class);
					} catch (Exception e) {
						Log.e(PSOrderPayActivity.this.getTAG(), "onReceiveJsonMsg->ServerAlipayParamInfo parse Exception.", e);
					}
					return alipayResponse;
				}
				return baseResponse;
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo, String strMsg) {
				Log.e(PSOrderPayActivity.this.getTAG(), "readyToGetAliPayParams->onFailure:errorMsg->" + strMsg, throwable);
				hideProgress();
				Util.showShortToast(PSOrderPayActivity.this.getContext(), R.string.failed_to_load_order_info);
				super.onFailure(throwable, errorNo, strMsg);
			}

			@Override
			public void onSuccessAfterJsonParse(Object obj) {
				hideProgress();
				if (obj == null) {
					// Null shows the same toast as a network failure, through onFailure with -1.
					onFailure(null, -1, "parse get order param json exception.");
				} else if (obj instanceof BaseResponse) {
					String errorMsg = ((BaseResponse) obj).getMsg();
					if (TextUtils.isEmpty(errorMsg)) {
						errorMsg = getString(R.string.failed_to_load_order_info);
					}
					Util.showShortToast(getContext(), errorMsg);
				} else if (obj instanceof ServerAlipayParamInfo) {
					ServerAlipayParamInfo info = (ServerAlipayParamInfo) obj;
					// The parameters become an order string, and the payment runs on a new
					// AlipayThread.
					readyToStartAliPayClient(info);
				} else {
					Log.e(getTAG(), "readyToGetAliPayParams->onSuccessAfterJsonParse:Except response obj->" + obj.toString());
				}
				super.onSuccessAfterJsonParse(obj);
			}
		});
	}

	/**
	 * 构建订单的信息 并准备进行支付
	 */
	private void readyToStartAliPayClient(ServerAlipayParamInfo info) {
		// 订单
		String orderInfo = getOrderInfo(info);

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + info.getSign() + "\"&" + "sign_type=\"" + info.getSign_type() + "\"";
		// payInfo is the order string from getOrderInfo with sign and then sign_type appended,
		// each value in double quotes.
		Log.d(getTAG(), "readyToStartAliPayClient->payInfo:" + payInfo);
		// The older thread's PayTask keeps running, but with isOutOfDate set it neither releases
		// the screen nor posts its result.
		if (currAlipayThread != null) {
			currAlipayThread.isOutOfDate = true;
			currAlipayThread = null;
		}
		currAlipayThread = new AlipayThread(payInfo);
		currAlipayThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 */
	private String getOrderInfo(ServerAlipayParamInfo info) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + info.getPartner() + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + info.getSeller() + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + info.getOut_trade_no() + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + info.getSubject() + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + info.getBody() + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + info.getTotal_fee() + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + info.getNotify_url() + "\"";
		// 服务接口名称
		orderInfo += "&service=" + "\"" + info.getService() + "\"";
		// 支付类型
		orderInfo += "&payment_type=" + "\"" + info.getPaymentType() + "\"";
		// 参数编码
		orderInfo += "&_input_charset=" + "\"" + info.getInputCharset() + "\"";
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=" + "\"" + info.getItBPay() + "\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&show_url=" + "\"" + info.getShowUrl() + "\"";

		// Fields are joined in a fixed order as key="value" with no escaping; for example, partner
		// P and seller S begin the string as partner="P"&seller_id="S".
		return orderInfo;
	}

	/*******************微信相关处理*******************/

	/**
	 * 检测微信客户端，并准备获取微信支付的参数
	 */
	private void checkAndStartWeChatPay(String type) {
		//开始执行微信逻辑
		if (wxapi == null) {
			// Created once and reused for every later WeChat payment on this screen.
			wxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
		}
		//检测是否安装了微信客户端
		boolean isWXAppInstalled = wxapi.isWXAppInstalled();
		// Both client checks return before any progress lock or network request.
		if (!isWXAppInstalled) {
			Util.showShortToast(getContext(), R.string.wx_app_not_installed_rem);
			return;
		}
		//检测是否支持支付
		boolean isWXAppSupportPay = wxapi.isWXAppSupportAPI();
		if (!isWXAppSupportPay) {
			Util.showShortToast(getContext(), R.string.wx_app_not_support_pay_rem);
			return;
		}
		readyToGetWeChatPayParams(currOrderId, type);
	}

	@SuppressWarnings("unchecked")
	private void readyToGetWeChatPayParams(String currOrderId, String type) {
		showProgress("");
		// Only a local copy is converted; unlike balance payment, the currOrderId field is left
		// unchanged.
		String convertOrderId = convertString(currOrderId);
		PSNetworkUtil.getInstance().apiWxPay(getContext(), convertOrderId, type, new AjaxCallBack<String>() {
			@Override
			public Object onReceiveJsonMsg(String strMsg) {
				Log.d(PSOrderPayActivity.this.getTAG(), "readyToGetWeChatPayParams:onReceiveJsonMsg->" + strMsg);
				BaseResponse baseResponse = null;
				Gson gson = new Gson();
				try {
					baseResponse = gson.fromJson(strMsg, BaseResponse.class);
				} catch (Exception e) {
					Log.e(PSOrderPayActivity.this.getTAG(), "onReceiveJsonMsg Exception.", e);
				}
				ServerWeChatPayParamInfo weChatPayParamInfo = null;
				// Same rule as the Alipay parser: a success reply yields the parsed parameters or
				// null, and any other reply yields the BaseResponse.
				if (null != baseResponse && baseResponse.isSucRsp()) {
					try {
						weChatPayParamInfo = gson.fromJson(baseResponse.getRtnValues(), ServerWeChatPayParamInfo.class);
					} catch (Exception e) {
						Log.e(PSOrderPayActivity.this.getTAG(), "onReceiveJsonMsg->ServerWeChatPayParamInfo parse Exception.", e);
					}
					return weChatPayParamInfo;
				}
				return baseResponse;
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo, String strMsg) {
				Log.e(PSOrderPayActivity.this.getTAG(), "readyToGetWeChatPayParams->onFailure:errorMsg->" + strMsg, throwable);
				hideProgress();
				Util.showShortToast(PSOrderPayActivity.this.getContext(), R.string.failed_to_load_order_info);
				super.onFailure(throwable, errorNo, strMsg);
			}

			@Override
			public void onSuccessAfterJsonParse(Object obj) {
				hideProgress();
				if (obj == null) {
					onFailure(null, -1, "parse get order param json exception.");
				} else if (obj instanceof BaseResponse) {
					String errorMsg = ((BaseResponse) obj).getMsg();
					if (TextUtils.isEmpty(errorMsg)) {
						errorMsg = getString(R.string.failed_to_load_order_info);
					}
					Util.showShortToast(getContext(), errorMsg);
				} else if (obj instanceof ServerWeChatPayParamInfo) {
					ServerWeChatPayParamInfo info = (ServerWeChatPayParamInfo) obj;
					// Any other object type is ignored apart from the call to super.
					readyToStartWeChatPayClient(info);
				}
				super.onSuccessAfterJsonParse(obj);
			}
		});
	}

	/**
	 * 准备开始调用微信支付客户端
	 */
	private void readyToStartWeChatPayClient(ServerWeChatPayParamInfo info) {
		// Every field comes straight from the server reply except extData, which is a fixed text.
		PayReq req = new PayReq();
		req.appId = info.getAppId();
		req.partnerId = info.getPartnerId();
		req.prepayId = info.getPrepayId();
		req.nonceStr = info.getNoncestr();
		req.timeStamp = info.getTimestamp();
		req.packageValue = info.getPackageTmp();
		req.sign = info.getSign();
		req.extData = "WeChat Pay From Android.";

		// The result does not come back here; completion arrives through the WX_PAY_SUCCESS
		// broadcast or WXPayEntryActivity.payCallBack.
		wxapi.sendReq(req);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_FOR_PAY_PWD_SETTING:
				break;
			case REQUEST_CODE_FOR_ORDER_SHARE:
				if (data == null) {
					data = new Intent();
				}
				// Closes this screen as soon as OrderCompleteActivity returns, whatever its result
				// code, and adds the order id to any data it sent back.
				data.putExtra(KEY_ORDER_ID, currOrderId);
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 支付宝支付准备调用
	 *
	 */
	class AlipayThread extends Thread {
		private final String payInfo;//需要进行支付的参数
		boolean isOutOfDate = false;

		public AlipayThread(String payInfo) {
			this.payInfo = payInfo;
		}

		@Override
		public void run() {
			// PayTask.pay blocks until the Alipay flow ends, which is why it runs on this thread
			// rather than on the main thread.
			PayTask alipay = new PayTask(PSOrderPayActivity.this.getContext());
			String result = alipay.pay(payInfo);
			// Only the current thread unlocks the screen and posts its result; an outdated thread
			// drops both.
			if (!isOutOfDate) {
				PSOrderPayActivity.this.releaseScreenInThread();
				Message msg = msgHandler.obtainMessage(MSG_CODE_ALIPAY_FLAG);
				msg.obj = result;
				msgHandler.sendMessage(msg);
			}
			// Clears the shared reference when the thread ends, whether or not its result was
			// posted.
			PSOrderPayActivity.this.currAlipayThread = null;
			super.run();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and opens the cancel dialog unless refund is set.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && refund == false) {
			readyToshowCancelPayDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 准备显示取消支付的对话框
	 */
	private void readyToshowCancelPayDialog() {
		// The dialog is built once and reused on later back presses.
		if (cancelPayDialog == null) {
			cancelPayDialog = new PSCommonRemDialog(getContext());
			//设置弹出框的标题、内容、两个按钮的文本信息并且设置按钮的点击监听
			cancelPayDialog.setDialogTitle(getString(R.string.cancel_pay_dialog_title));
			cancelPayDialog.setDialogContent(getString(R.string.cancel_pay_dialog_message));
			cancelPayDialog.setNegBtnText(getString(R.string.cancel_pay_dialog_btn_pos));
			cancelPayDialog.setPosBtnText(getString(R.string.cancel_pay_dialog_btn_neg));
			cancelPayDialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
				@Override
				public void onPosBtnClick() {//确认返回
					// Finishes without setResult, so the caller gets the default result code.
					finish();
				}

				@Override
				public void onNegBtnClick() {//取消

				}
			});
		}
		//判断是弹出对话框
		if (cancelPayDialog != null && !getContext().isFinishing() && !cancelPayDialog.isShowing()) {
			// Shows the dialog only while the activity is not finishing and the dialog is not
			// already visible, which avoids a second copy.
			cancelPayDialog.show();
		}
	}


	/**
	 * MsgHandler信息处理，处理支付宝的支付结果
	 */
	private class MsgHandler extends Handler {
		/**
		 * Holds the activity weakly so a queued message does not by itself keep a finished screen
		 * in memory.
		 */
		private WeakReference<PSOrderPayActivity> activityList;

		MsgHandler(PSOrderPayActivity activity) {
			activityList = new WeakReference<PSOrderPayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final PSOrderPayActivity activity = activityList.get();
			// Results that arrive after the activity has finished are dropped, and the reference
			// is cleared.
			if (null != activity && !activity.isFinishing()) {
				if (MSG_CODE_ALIPAY_FLAG == msg.what) {
					// PayResult parses the raw string returned by PayTask.pay, and resultStatus
					// decides which path to take.
					PayResult payResult = new PayResult(msg.obj.toString());

					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						// The branches read isMakeOrder and call the outer instance's methods
						// directly; activity is used only for toasts.
						if (isMakeOrder) {
							Util.showShortToast(activity, R.string.succeed_to_pay_rem);
							//获取订单分享信息
							readyToLoadOrderShareUrl();
						} else {
							Util.showShortToast(activity, "支付成功");
							setResult(Activity.RESULT_OK);
							finish();
						}
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Util.showShortToast(activity, R.string.wait_process_for_pay_rem);
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Util.showShortToast(activity, R.string.failed_to_pay_rem);
						}
					}
				}
			} else {
				if (activityList != null) {
					activityList.clear();
				}
			}
			super.handleMessage(msg);
		}
	}


	/**
	 * 微信支付时，所做的操作
	 */
	private void wxPayFinishActivity() {
		// Unlike the payCallBack path, this result carries no order id.
		setResult(Activity.RESULT_OK);
		finish();
	}


}
