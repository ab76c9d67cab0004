/*
 * Runs two password flows on one form, chosen by an intent extra: resetting the login password
 * with an SMS verify code, and setting a pay password by entering the login password.
 * actionStartPwdSettingActivity starts the screen for a result and passes a title and the
 * PwdSetType int. onCreate reads these in init, and then initViews reshapes the form for pay mode.
 * The get-code button sends a request and, on success, runs a one-second Handler countdown that
 * keeps it disabled. The submit button validates the fields and calls one of two network requests;
 * their callbacks parse JSON into BaseResponse or PSRegistInfo and finish with RESULT_OK on
 * success.
 */
package com.zaltetro.ycx.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSRegistInfo;
import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.ConnectionUtil;
import com.jaltatia.mobile.leviathan.utils.EncryptedUtils;
import com.jaltatia.mobile.leviathan.utils.TelephonyUtil;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.network.PSNetworkUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 忘记密码
 */
@InjectLayout(id = R.layout.activity_forgot_pwd_content_view)
@RestoreInstanceState
public class PSForgetPwdActivity extends BaseActivity {
	@InjectView(id = R.id.forgot_pwd_title_bar)
	EaseTitleBar forgotPwdTitleBar;
	@InjectView(id = R.id.et_username)
	EditText etUserName;
	@InjectView(id = R.id.et_password)
	EditText etPwd;
	@InjectView(id = R.id.et_verify_code)
	EditText etVerify;
	@InjectView(id = R.id.btn_get_verify)
	Button btnGetVerify;
	@InjectView(id = R.id.btn_change_pwd)
	Button btnSubmit;
	@InjectView(id = R.id.btn_remove_username)
	Button btnRemoveUserName;
	@InjectView(id = R.id.btn_remove_pwd)
	Button btnRemovePwd;
	@InjectView(id = R.id.btn_remove_verify)
	Button btnRemoveVerify;
	@InjectView(id = R.id.cb_pwd_visible)
	CheckBox cbPwdVisible;

	private String from = "";
	/**
	 * Starts as Forget and is overwritten in init from the intent; every choice between the two
	 * flows (request action, field layout, validation branch) reads this value.
	 */
	private PwdSetType currPwdSetType = PwdSetType.Forget;
	/**
	 * 定时器，用于在获取校验码后等待一段时间倒计时显示获取按钮
	 */
	private Handler timeHandler = new Handler();
	@Restore
	private int timeRemainSeconds = 60;
	private Runnable timeCountRunnable = new Runnable() {
		@Override
		public void run() {
			// Decrements first and then tests, so from 60 the first tick (after 1000 ms) shows 59
			// and the tick that reaches 0 restores the label; the button shows 59 down to 1 and
			// stays disabled for about 60 seconds.
			timeRemainSeconds--;
			if (timeRemainSeconds > 0) {
				btnGetVerify.setText(String.valueOf(timeRemainSeconds));

				timeHandler.postDelayed(timeCountRunnable, 1000);
			} else {
				// Drops any pending copy of this tick so it cannot run again once the label is
				// restored.
				timeHandler.removeCallbacks(timeCountRunnable);

				btnGetVerify.setText(R.string.verify_code_get_text);
				btnGetVerify.setEnabled(true);
			}
		}
	};

	/**
	 * Sends the enum's int value rather than the enum itself; init turns it back with
	 * PwdSetType.toPwdSetType, and the result reaches the caller under requestCode.
	 */
	public static void actionStartPwdSettingActivity(Activity activity, String title, PwdSetType pwdSetType,
			int requestCode) {
		Intent intent = new Intent(activity, PSForgetPwdActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("pwdSetType", pwdSetType.getValue());
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init must run before initViews, because initViews branches on currPwdSetType, which only
		// init sets from the intent.
		init();
		initViews();
	}

	private void init() {
		forgotPwdTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The clear button shows only while the field has focus and holds text; losing focus
		// always hides it. The password and verify fields below repeat this rule.
		etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (etUserName.getText().length() > 0) {
						btnRemoveUserName.setVisibility(View.VISIBLE);
					} else {
						btnRemoveUserName.setVisibility(View.INVISIBLE);
					}
				} else {
					btnRemoveUserName.setVisibility(View.INVISIBLE);
				}
			}
		});
		etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (etPwd.getText().length() > 0) {
						btnRemovePwd.setVisibility(View.VISIBLE);
					} else {
						btnRemovePwd.setVisibility(View.INVISIBLE);
					}
				} else {
					btnRemovePwd.setVisibility(View.INVISIBLE);
				}
			}
		});
		etVerify.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (etVerify.getText().length() > 0) {
						btnRemoveVerify.setVisibility(View.VISIBLE);
					} else {
						btnRemoveVerify.setVisibility(View.INVISIBLE);
					}
				} else {
					btnRemoveVerify.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Keeps the clear button in step with the content while typing; it also fires when a
		// remove button calls setText(""), which hides that button.
		etUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 0) {
					btnRemoveUserName.setVisibility(View.INVISIBLE);
				} else {
					btnRemoveUserName.setVisibility(View.VISIBLE);
				}
			}
		});
		etPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 0) {
					btnRemovePwd.setVisibility(View.INVISIBLE);
				} else {
					btnRemovePwd.setVisibility(View.VISIBLE);
				}
			}
		});
		etVerify.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 0) {
					btnRemoveVerify.setVisibility(View.INVISIBLE);
				} else {
					btnRemoveVerify.setVisibility(View.VISIBLE);
				}
			}
		});
		cbPwdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecked masks the password; checked switches to the visible-password variation
				// so the characters show.
				if (!isChecked) {
					etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

		Intent intent = getIntent();
		// Without the extra the default Forget stays; an unknown int also maps to Forget.
		if (null != intent && intent.hasExtra("pwdSetType")) {
			int pwdSetTypeInt = intent.getIntExtra("pwdSetType", PwdSetType.Forget.getValue());
			currPwdSetType = PwdSetType.toPwdSetType(pwdSetTypeInt);
		}

		//设置标题
		if (null != intent && intent.hasExtra("title")) {
			String title = intent.getStringExtra("title");
			// An empty or null title leaves the layout's own texts on both the title bar and the
			// submit button.
			if (!TextUtils.isEmpty(title)) {
				forgotPwdTitleBar.setTitle(title);
				btnSubmit.setText(title);
			}
		}
	}

	@InjectListener(ids = R.id.btn_get_verify, isClick = true)
	private void onBtnGetVerifyClick(View source) {
		// Ignores taps while disabled. After this the button stays disabled until a validation
		// failure, a request failure, a server error or the end of the countdown re-enables it.
		if (!source.isEnabled()) {
			return;
		}
		source.setEnabled(false);
		try {
			checkAndGetVerifyCode();
		} catch (Exception e) {
			Log.e(getTAG(), "onBtnGetVerifyClick Exception.", e);
			source.setEnabled(true);
			Util.showShortToast(getContext(), R.string.failed_to_get_verify_code);
		}
	}

	/**
	 * Each early return re-enables the button itself, because onBtnGetVerifyClick re-enables it
	 * only when an exception escapes.
	 */
	private void checkAndGetVerifyCode() {
		String userName = etUserName.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			Util.showShortToast(getContext(), R.string.phone_num_not_empty_rem);
			btnGetVerify.setEnabled(true);
			return;
		}
		if (!TelephonyUtil.isMobileNumber(userName)) {
			Util.showShortToast(getContext(), R.string.phone_num_format_incorrect_rem);
			btnGetVerify.setEnabled(true);
			return;
		}
		if (!ConnectionUtil.isNetworkAvailable()) {
			Util.showShortToast(getContext(), R.string.network_disable_rem);
			btnGetVerify.setEnabled(true);
			return;
		}
		readyToGetVerifyCode(userName);
	}

	private void readyToGetVerifyCode(String userName) {
		// lockScreen(null) is matched by releaseScreen() on every outcome: server reply, request
		// failure, or a null parse result, which goes through onFailure.
		lockScreen(null);
		String action = "F";
		// The action is "F" by default and "D" in PayPwd mode; it is passed as the action argument
		// of apiGetVerifyCode.
		if (currPwdSetType == PwdSetType.PayPwd){
			action = "D";//支付密码
		}
		PSNetworkUtil.getInstance().apiGetVerifyCode(getContext(), userName, action, new AjaxCallBack<String>() {
			@Override
			public Object onReceiveJsonMsg(String result) {
				Log.d(getTAG(), "readyToGetVerifyCode->onReceiveJsonMsg->Result Json:" + result);
				Gson gson = new Gson();
				BaseResponse baseResponse = null;
				// Returns the parsed BaseResponse, or null when Gson throws on malformed JSON.
				try {
					baseResponse = gson.fromJson(result, BaseResponse.class);
				} catch (Exception ex) {
					Log.e(getTAG(), "readyToGetVerifyCode->onReceiveJsonMsg BaseResponse", ex);
				}
				return baseResponse;
			}

			@Override
			public void onSuccessAfterJsonParse(Object resultObj) {
				// A null result is sent to onFailure so that releasing the screen, showing the
				// toast and re-enabling the button happen in one place.
				if (null == resultObj) {
					onFailure(null, -1, "result obj is null.");
				} else {
					if (resultObj instanceof BaseResponse) {
						releaseScreen();
						BaseResponse response = (BaseResponse) resultObj;
						if (response.isSucRsp()) {
							Util.showShortToast(getContext(), R.string.verify_code_send_suc_text);

							// The button stays disabled and the countdown restarts from 60; the
							// onDestroy cleanup stops it if the screen closes early.
							timeRemainSeconds = 60;
							timeHandler.postDelayed(timeCountRunnable, 1000);
						} else {
							// Shows the server's message when there is one and falls back to the
							// generic failure text when it is empty.
							String msg = response.getMsg();
							if (TextUtils.isEmpty(msg)) {
								msg = getString(R.string.failed_to_get_verify_code);
							}
							Util.showShortToast(getContext(), msg);

							btnGetVerify.setEnabled(true);
						}
					}
				}
				super.onSuccessAfterJsonParse(resultObj);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e(getTAG(), "readyToGetVerifyCode->onFailure:" + String.valueOf(errorNo) + ",errorMsg->" + strMsg, t);
				releaseScreen();
				Util.showShortToast(getContext(), R.string.failed_to_get_verify_code);

				btnGetVerify.setEnabled(true);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@InjectListener(ids = R.id.btn_remove_username, isClick = true)
	private void onBtnRemoveUserNameClick(View source) {
		if (!source.isEnabled()) {
			return;
		}
		// The button is disabled while the field is cleared so that a second tap is ignored;
		// finally re-enables it even if setText throws.
		source.setEnabled(false);
		try {
			etUserName.setText("");
		} catch (Exception e) {
			Log.e(getTAG(), "onBtnRemoveUserNameClick Exception.", e);
		} finally {
			source.setEnabled(true);
		}
	}

	@InjectListener(ids = R.id.btn_remove_pwd, isClick = true)
	private void onBtnRemovePwdClick(View source) {
		if (!source.isEnabled()) {
			return;
		}
		// Same guard as the user-name clear button.
		source.setEnabled(false);
		try {
			etPwd.setText("");
		} catch (Exception e) {
			Log.e(getTAG(), "onBtnRemovePwdClick Exception.", e);
		} finally {
			source.setEnabled(true);
		}
	}

	@InjectListener(ids = R.id.btn_remove_verify, isClick = true)
	private void onBtnRemoveVerifyClick(View source) {
		if (!source.isEnabled()) {
			return;
		}
		// Same guard as the user-name clear button.
		source.setEnabled(false);
		try {
			etVerify.setText("");
		} catch (Exception e) {
			Log.e(getTAG(), "onBtnRemoveVerifyClick Exception.", e);
		} finally {
			source.setEnabled(true);
		}
	}

	@InjectListener(ids = R.id.btn_change_pwd, isClick = true)
	private void onBtnForgotPwdClick(View source) {
		if (!source.isEnabled()) {
			return;
		}
		// finally re-enables the button as soon as checkAndStartChangePwd returns, which is before
		// the asynchronous request finishes.
		source.setEnabled(false);
		try {
			checkAndStartChangePwd();
		} catch (Exception e) {
			Log.e(getTAG(), "onBtnForgotPwdClick Exception.", e);
		} finally {
			source.setEnabled(true);
		}
	}


	private void checkAndStartChangePwd() {
		/**支付密码*/
		if (currPwdSetType == PwdSetType.PayPwd){
			// In PayPwd mode etVerify holds the login password and etPwd the new pay password (see
			// initViews). Only emptiness is checked here, with the pay password checked first, and
			// both values are MD5-hashed through EncryptedUtils before sending.
			String passWord = etVerify.getText().toString();
			String newPassWord = etPwd.getText().toString();

			if (TextUtils.isEmpty(newPassWord)) {
				Util.showShortToast(getContext(), "请输入支付密码");
				return;
			}
			if (TextUtils.isEmpty(passWord)) {
				Util.showShortToast(getContext(), "请输入登录密码");
				return;
			}

			readyToChangePayPWD(EncryptedUtils.getMD5Str(passWord), EncryptedUtils.getMD5Str(newPassWord));
			return;
		}

		// Forget-mode checks run in this order: phone not empty, mobile format, verify code not
		// empty, password not empty, password format, network. The first failure shows a toast and
		// stops, and the password is passed on as typed.
		String userName = etUserName.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			Util.showShortToast(getContext(), R.string.phone_num_not_empty_rem);
			return;
		}
		if (!TelephonyUtil.isMobileNumber(userName)) {
			Util.showShortToast(getContext(), R.string.phone_num_format_incorrect_rem);
			return;
		}

		String verifyCode = etVerify.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			Util.showShortToast(getContext(), R.string.verify_code_not_empty_rem);
			return;
		}

		String password = etPwd.getText().toString();
		if (TextUtils.isEmpty(password)) {
			Util.showShortToast(getContext(), R.string.pwd_not_empty_rem);
			return;
		}
		if (!Util.isValidPassword(password)) {
			Util.showShortToast(getContext(), R.string.pwd_format_incorrect_rem);
			return;
		}
		if (!ConnectionUtil.isNetworkAvailable()) {
			Util.showShortToast(getContext(), R.string.network_disable_rem);
			return;
		}
		readyToStartChangePwd(userName, password, verifyCode);
	}

	private void initViews() {

		/**支付密码 隐藏手机号输入框*/
		if (currPwdSetType == PwdSetType.PayPwd){
			// Pay mode hides the phone-number row and turns etVerify into a masked login-password
			// field, because the phone number comes from the logged-in user instead.
			findViewById(R.id.user_name_input).setVisibility(View.GONE);

			etVerify.setHint("登录密码");
			etVerify.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			etPwd.setHint("支付密码");
		}
	}

	/**
	 * 修改支付密码
	 */
	private void readyToChangePayPWD(String passWord,String newPassWord){

		// The phone number is taken from the stored logged-in user, since this mode has no phone
		// field.
		String pUserName = EchoUserInfoManager.getInstance().getLoginUser(getContext()).getPhoneNumber();

		Log.i("TAG","phoneNumber is --> " + pUserName);

		lockScreen(null);

		// Argument order: the pay-password hash goes third and the login-password hash fourth,
		// followed by the fixed values "1" and "".
		PSNetworkUtil.getInstance().apiCheckSMSV2_1(getContext(), pUserName, newPassWord, passWord, "1", "", new AjaxCallBack() {
			@Override
			public Object onReceiveJsonMsg(Object result) {
				// Has three outcomes: null when the reply is not valid JSON, the BaseResponse
				// itself when the server reports failure, or a PSRegistInfo parsed from
				// getRtnValues on success (null if that inner parse throws).
				Log.d(getTAG(), "readyToStartChangePwd->onReceiveJsonMsg:" + result.toString());
				Gson gson = new Gson();
				BaseResponse response;
				try {
					response = gson.fromJson(result.toString(), BaseResponse.class);
				} catch (Exception ex) {
					Log.e(getTAG(), "readyToStartChangePwd->onReceiveJsonMsg BaseResponse", ex);
					return null;
				}
				if (null != response && !response.isSucRsp()) {
					return response;
				}
				PSRegistInfo info = null;
				try {
					info = gson.fromJson(response.getRtnValues(), PSRegistInfo.class);
				} catch (Exception ex) {
					Log.e(getTAG(), "readyToStartChangePwd->onReceiveJsonMsg PSRegistInfo", ex);
				}
				return info;
			}

			@Override
			public void onSuccessAfterJsonParse(Object resultObj) {
				// Released first, so the screen is unlocked on every outcome before any toast or
				// finish.
				releaseScreen();
				if (null == resultObj) {
					Util.showShortToast(getContext(), R.string.failed_to_change_pwd);
				} else {
					if (resultObj instanceof BaseResponse) {
						// Shows the server's error text after passing it through
						// Util.escapeYinHao, or the generic failure string when it is empty.
						String errStr = ((BaseResponse)resultObj).getMsg();
						if (TextUtils.isEmpty(errStr)) {
							errStr = getString(R.string.failed_to_change_pwd);
						} else {
							errStr = Util.escapeYinHao(errStr);
						}
						Util.showShortToast(getContext(), errStr);
					} else if (resultObj instanceof PSRegistInfo) {

						// Marks the cached PSUserInfo of the logged-in user as having a pay
						// password and saves it back, only when that record exists.
						if (currPwdSetType == PwdSetType.PayPwd){
							String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
							PSUserInfo userInfo = EchoUserInfoManager.getInstance().getUserInfo(getContext(), userId);
							if (null != userInfo) {
								userInfo.setPayPwd(true);
								EchoUserInfoManager.getInstance().saveUserInfo(getContext(),userId,userInfo);
							}
						}

						// Returns RESULT_OK with no extras, unlike the forget flow, which returns
						// the credentials.
						setResult(Activity.RESULT_OK);
						finish();

						Util.showShortToast(getContext(), "支付密码设置成功");
					}
				}
				super.onSuccessAfterJsonParse(resultObj);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				releaseScreen();
				Util.showShortToast(getContext(), R.string.failed_to_change_pwd);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}


	private void readyToStartChangePwd(String userName, String password, String verifyCode) {
		lockScreen(null);
		String action = "F";
		// The forget flow sends the plain password and the SMS code with action "F"; the parsing
		// and outcome handling match the pay flow above.
		PSNetworkUtil.getInstance().apiCheckSMS(getContext(), userName, password, verifyCode, action, new AjaxCallBack<String>() {
			@Override
			public Object onReceiveJsonMsg(String result) {
				Log.d(getTAG(), "readyToStartChangePwd->onReceiveJsonMsg:" + result);
				Gson gson = new Gson();
				BaseResponse response;
				try {
					response = gson.fromJson(result, BaseResponse.class);
				} catch (Exception ex) {
					Log.e(getTAG(), "readyToStartChangePwd->onReceiveJsonMsg BaseResponse", ex);
					return null;
				}
				if (null != response && !response.isSucRsp()) {
					return response;
				}
				PSRegistInfo info = null;
				try {
					info = gson.fromJson(response.getRtnValues(), PSRegistInfo.class);
				} catch (Exception ex) {
					Log.e(getTAG(), "readyToStartChangePwd->onReceiveJsonMsg PSRegistInfo", ex);
				}
				return info;
			}

			@Override
			public void onSuccessAfterJsonParse(Object resultObj) {
				releaseScreen();
				if (null == resultObj) {
					Util.showShortToast(getContext(), R.string.failed_to_change_pwd);
				} else {
					if (resultObj instanceof BaseResponse) {
						String errStr = ((BaseResponse)resultObj).getMsg();
						if (TextUtils.isEmpty(errStr)) {
							errStr = getString(R.string.failed_to_change_pwd);
						} else {
							errStr = Util.escapeYinHao(errStr);
						}
						Util.showShortToast(getContext(), errStr);
					} else if (resultObj instanceof PSRegistInfo) {

						if (currPwdSetType == PwdSetType.PayPwd){
							String userId = EchoUserInfoManager.getInstance().getLoginUserId(getContext());
							PSUserInfo userInfo = EchoUserInfoManager.getInstance().getUserInfo(getContext(), userId);
							if (null != userInfo) {
								userInfo.setPayPwd(true);
								EchoUserInfoManager.getInstance().saveUserInfo(getContext(),userId,userInfo);
							}
						}

						// On success the phone number and new password go back to the caller in
						// the extras key_user_name and key_password, together with RESULT_OK.
						Intent intent = new Intent();
						intent.putExtra("key_user_name", userName);
						intent.putExtra("key_password", password);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
				super.onSuccessAfterJsonParse(resultObj);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				releaseScreen();
				Util.showShortToast(getContext(), R.string.failed_to_change_pwd);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public String getPageUmengFlag() {
		return null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Removes a pending countdown tick so it never updates btnGetVerify after the activity is
		// destroyed.
		timeHandler.removeCallbacks(timeCountRunnable);
		super.onDestroy();
	}

	/**
	 * The int values 0 and 1 are what travels in the "pwdSetType" intent extra.
	 */
	public enum PwdSetType{
		Forget(0),
		PayPwd(1);

		private int type;
		private PwdSetType(int type){
			this.type = type;
		}
		/**
		 * Any value other than 0 or 1 falls back to Forget, so a bad extra still opens the
		 * login-password reset form.
		 */
		public static PwdSetType toPwdSetType(int type){
			switch (type){
				case 0:
					return PwdSetType.Forget;
				case 1:
					return PwdSetType.PayPwd;
				default:
					return PwdSetType.Forget;
			}
		}

		public int getValue(){
			return this.type;
		}
	}
}
