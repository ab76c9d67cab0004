/*
 * Shows the user's invite code, reward amount and withdrawable total, loaded from the server when
 * the activity is created and again after the withdrawal screen returns. The reply is parsed into
 * an InviteCodeEntity or null, and onSuccessAfterJsonParse fills the views, stores the total in
 * money and enables the cash button. entity and money are shared with the click handlers:
 * withdrawal, the QR code screen and sharing pass entity on, and tapping the code copies it to the
 * clipboard.
 */
package com.zaltetro.ycx.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.InviteCodeEntity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.common.PSShareUtils;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.view.FloatQRCodeImageActivity;

import net.tsz.afinal.http.AjaxCallBack;

@InjectLayout(id = R.layout.activity_invite_code)
public class PSInviteCodeActivity extends BaseActivity {

	@InjectView(id = R.id.inviteCode_title_back)
	private RelativeLayout back;// 布局返回上一个界面
	@InjectView(id = R.id.inviteCode_text2)
	private TextView cashMoney;// 奖励金额
	@InjectView(id = R.id.inviteCode_qrcode)
	private RelativeLayout createQRCodeImageView;// 生成二维码
	@InjectView(id = R.id.inviteCode_cash)
	private Button cash;// 提现按钮
	@InjectView(id = R.id.inviteCode_share)
	private Button inviteCodeShare;// 分享
	@InjectView(id = R.id.inviteCode_text3)
	private TextView qrCodeText;// 邀请码
	@InjectView(id = R.id.invitecode_activity_rules)
	private TextView activityRules;// 活动规则
	@InjectView(id = R.id.invitecode_money_num)
	private TextView cashMoneyNum;

	private static final int REQUEST_CODE_FOR_CASH = 10002;
	private static final int REQUEST_CODE_FOR_QRCODE_IMAGE_ANIMATION = 10003;
	private InviteCodeEntity entity;// 邀请码实体类对象
	/**
	 * Stays 0 until a load parses the total; the cash handler refuses withdrawal while it is 0 or
	 * below.
	 */
	private float money = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initValues();
		setListener();
	}

	private void initValues() {

		// Released in both onFailure and onSuccessAfterJsonParse.
		lockScreen(null);

		// 向服务端请求，发请请求获取 InviteCodeEntity
		PSNetworkUtil.getInstance().apiGetInviteCode(getContext(),
				new AjaxCallBack() {
					@Override
					public Object onReceiveJsonMsg(Object o) {
						// The result is an InviteCodeEntity only when the body and its rtnValues
						// are non-empty and both parses succeed; every other case returns null,
						// and the success callback reports that with a toast.
						String json = o.toString();
						Gson gson = new Gson();
						if (json != null && !TextUtils.isEmpty(json)) {
							BaseResponse baseResponse = null;
							try {
								baseResponse = gson.fromJson(json, BaseResponse.class);
							} catch (Exception ex) {
								ex.printStackTrace();
								return null;
							}

							if (baseResponse.getRtnValues() != null && !TextUtils.isEmpty(baseResponse.getRtnValues())) {
								try {
									return gson.fromJson(baseResponse.getRtnValues(), InviteCodeEntity.class);
								} catch (Exception ex) {
									ex.printStackTrace();
									return null;
								}
							} else {
								return null;
							}
						} else {
							return null;
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						releaseScreen();
						Util.showShortToast(getContext(), "获取信息失败，请稍后重试");

					}

					@Override
					public void onSuccessAfterJsonParse(Object baseRspObjEntity) {
						super.onSuccessAfterJsonParse(baseRspObjEntity);
						releaseScreen();

						if (baseRspObjEntity == null) {
							Util.showShortToast(getContext(), "获取信息失败，请稍后重试");
						} else if (baseRspObjEntity instanceof BaseResponse) {
							BaseResponse response = (BaseResponse) baseRspObjEntity;
							String msg = response.getMsg();
							if (msg != null && !TextUtils.isEmpty(msg)) {
								Util.showShortToast(getContext(), msg);
							}
						} else if (baseRspObjEntity instanceof InviteCodeEntity) {
							entity = (InviteCodeEntity) baseRspObjEntity;
							if (entity != null) {
								qrCodeText.setText(entity.getInviteCode());
								try {
									// A cashTotal of "12.5" sets money to 12.5; a non-numeric
									// value leaves money as it was, but the raw text is still
									// shown below.
									money = Float.parseFloat(entity.getCashTotal());
								} catch (NumberFormatException e) {

								}
								cashMoneyNum.setText("￥" + entity.getCashTotal());
								cashMoney.setText("您即可获得￥" + entity.getMoney() + "元奖励");
								cash.setEnabled(true);
							}
						}
					}
				});
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		activityRules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PSWebUrlActivity.actionStartWebUrl(getContext(), "title",
						"http://mp.weixin.qq.com/s?__biz=MzA3ODA1Mzk0OA==&mid=400333592&idx=2&sn=814150694715053604bd8dfa69ff816c#rd");
			}
		});

		cash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Withdrawal is refused while money is 0 or below; otherwise entity goes to the
				// account-binding screen, and returning from it reloads the data in
				// onActivityResult.
				if (money <= 0) {
					showToast("提现的金额为 0 所以不能提现");
				} else {
					Intent intent = new Intent(getContext(), GSBindAlipayAccountActivity.class);
					intent.putExtra("InviteCodeEntity", entity);
					startActivityForResult(intent, REQUEST_CODE_FOR_CASH);

				}
			}
		});


		createQRCodeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				readyToLoadQRCodeImageAnimation();
			}
		});

		// 内容分享监听
		inviteCodeShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 得到分享的内容
				PSShareUtils shareUtils = new PSShareUtils(getContext());

				// entity stays null until the first load succeeds and is passed on as it is.
				shareUtils.readyToShowShareInviteCodeDialog(entity);

			}
		});

	}

	/**
	 * 显示二维码的动画图片
	 */
	private void readyToLoadQRCodeImageAnimation() {
		// The QR code screen gets the same entity extra; onActivityResult does nothing for its
		// request code.
		Intent intent = new Intent(getContext(), FloatQRCodeImageActivity.class);
		//将实体类传进去
		intent.putExtra("InviteCodeEntity",entity);
		startActivityForResult(intent, REQUEST_CODE_FOR_QRCODE_IMAGE_ANIMATION);
	}

	// 复制邀请码到剪切板

	@InjectListener(ids = { R.id.inviteCode_text3 }, isClick = true)
	private void onInviteCodeClick(View view) {
		ClipboardManager copy = null;

		copy = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);

		// The clipboard is written only after a loaded entity has a non-empty invite code.
		if (entity == null || TextUtils.isEmpty(entity.getInviteCode())){
			return;
		}

		copy.setText(entity.getInviteCode());
		Util.showShortToast(getContext(), "已复制到剪贴板");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a return from the withdrawal screen reloads the data, whatever its resultCode, so
		// the totals shown are fetched fresh after any withdrawal attempt.
		if (requestCode == REQUEST_CODE_FOR_CASH) {
			initValues();
		}
	}

	@Override
	public String getPageUmengFlag() {
		return null;
	}
}
