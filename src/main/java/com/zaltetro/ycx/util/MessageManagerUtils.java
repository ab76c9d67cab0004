/*
 * Fetches system messages for the logged-in user, stores the ones not already in the local SQLite
 * store, sends an unread broadcast and remembers the server time stamp. One shared instance holds
 * the hasNewMessage flag and the per-category unread counters that the getters and setters expose.
 * readyToLoadMessageByMessageType sends the request. Its callback parses the JSON in two stages,
 * inserts new entries through GSSqliteOperator, and then calls notifyDataSetChanged and
 * saveTimeStamp. Time stamps are kept in a preferences file whose name ends with the login user
 * id, so each account keeps its own time stamp.
 */
package com.zaltetro.ycx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.db.GSSqliteOperator;
import com.zaltetro.ycx.entity.MessageEntity;
import com.zaltetro.ycx.entity.SystemMessageBean;
import com.zaltetro.ycx.network.PSNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class MessageManagerUtils {
	/**
	 * Set to true whenever a fetch returns a non-empty message list, even if every entry was
	 * already stored; nothing in this class sets it back to false.
	 */
	private boolean hasNewMessage = false;
	public final static String SP_TIME_STAMP = "time_stamp";
	public final static String SP_MESSAGE = "message_manger";

	/**
	 * Created on the first getInstance call; later calls return the same object, so the counters
	 * below are shared by every caller.
	 */
	private static MessageManagerUtils utils;
	private int orderUnReadNumber;
	private int systemMessageUnReadNumber;
	private int activityUnReadNumber;
	private int refundUnReadNumber;
	private int refundApplyUnReadNumber;

	public static MessageManagerUtils getInstance() {
		if (null == utils) {
			utils = new MessageManagerUtils();
		}
		return utils;
	}

	public int getActivityUnReadNumber() {
		return activityUnReadNumber;
	}

	public void setActivityUnReadNumber(int activityUnReadNumber) {
		this.activityUnReadNumber = activityUnReadNumber;
	}

	public int getRefundUnReadNumber() {
		return refundUnReadNumber;
	}

	public void setRefundUnReadNumber(int refundUnReadNumber) {
		this.refundUnReadNumber = refundUnReadNumber;
	}

	public int getRefundApplyUnReadNumber() {
		return refundApplyUnReadNumber;
	}

	public void setRefundApplyUnReadNumber(int refundApplyUnReadNumber) {
		this.refundApplyUnReadNumber = refundApplyUnReadNumber;
	}

	public int getOrderUnReadNumber() {
		return orderUnReadNumber;
	}

	public void setOrderUnReadNumber(int orderUnReadNumber) {
		this.orderUnReadNumber = orderUnReadNumber;
	}

	public int getSystemMessageUnReadNumber() {
		return systemMessageUnReadNumber;
	}

	public void setSystemMessageUnReadNumber(int systemMessageUnReadNumber) {
		this.systemMessageUnReadNumber = systemMessageUnReadNumber;
	}

	/**
	 * Returns hasNewMessage as it stands when the request is sent. The callback runs later, so a
	 * change it makes is only seen by later calls. When no user is logged in, no request is made
	 * and the current flag is returned.
	 */
	public boolean readyToLoadMessageByMessageType(final Context context,
			String type) {
		if (!EchoUserInfoManager.getInstance().isLoginForUser(context)) {
			Log.i("TAG", "当前尚未登录");
			return hasNewMessage;
		}
		PSNetworkUtil.getInstance().apiGetSystemMessageList(context, type,
				new AjaxCallBack() {
					@Override
					public Object onReceiveJsonMsg(Object obj) {
						// Parses in two stages: first the envelope, then its rtnValues string as a
						// SystemMessageBean. Either failure is logged and returns null instead of
						// throwing.
						String jsonString = obj.toString();
						Gson gson = new Gson();
						BaseResponse response = null;
						SystemMessageBean messageBean = null;
						try {
							response = gson.fromJson(jsonString,
									BaseResponse.class);
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("TAG", "BaseResponse Convert Exception", e);
							return null;
						}
						try {
							messageBean = gson.fromJson(
									response.getRtnValues(),
									SystemMessageBean.class);
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("TAG", "SystemMessageBean Convert Exception",
									e);
							return null;
						}
						return messageBean;
					}

					@Override
					public void onSuccessAfterJsonParse(Object obj) {
						super.onSuccessAfterJsonParse(obj);
						// A null object shows a failure toast. A BaseResponse shows its message if
						// it has one. A SystemMessageBean is merged into the local store.
						if (obj == null) {
							Util.showShortToast(context, "获取信息失败");
						} else {
							if (obj instanceof BaseResponse) {
								BaseResponse rsp = (BaseResponse) obj;
								String msg = rsp.getMsg();
								if (null != msg && !TextUtils.isEmpty(msg)) {
									Util.showShortToast(context, msg);
								}
							} else if (obj instanceof SystemMessageBean) {
								SystemMessageBean sysMsgBean = (SystemMessageBean) obj;
								List<MessageEntity> newMsgList = sysMsgBean
										.getList();
								if (newMsgList != null && newMsgList.size() > 0) {
									GSSqliteOperator sqliteOperator = new GSSqliteOperator(
											context);
									List<MessageEntity> oldMsgList = sqliteOperator
											.getMessage();
									// Every new message gets hasRead "0" when the field is absent.
									// Only messages not already stored also get sysType "0" when
									// that field is null or empty. The duplicate check uses
									// List.contains, which compares with MessageEntity.equals.
									for (MessageEntity msg : newMsgList) {
										if (msg.getHasRead() == null) {
											msg.setHasRead("0");
										}
										if (!oldMsgList.contains(msg)) {
											if (msg.getSysType() == null
													|| TextUtils.isEmpty(msg
															.getSysType())) {
												msg.setSysType("0");
											}
											sqliteOperator.insertIntoDB(msg);
										}
									}
									// Runs for any non-empty list, even when every entry was a
									// duplicate and nothing was inserted.
									notifyDataSetChanged(context);
									hasNewMessage = true;
								}
								// The time stamp is saved whenever it is present, whether or not
								// the list was empty.
								String timeStamp = sysMsgBean.getTime();
								if (!TextUtils.isEmpty(timeStamp)) {
									saveTimeStamp(context, timeStamp);
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
		return hasNewMessage;
	}
	
	public boolean readyToLoadAllMessage(final Context context,
			String type) {
		return readyToLoadMessageByMessageType(context, type);
	}

	/**
	 * Sends one CENTER_FRAGMENT_UNREAD_MESSAGE broadcast if any stored message of type "1", or
	 * failing that of type "2", has hasRead "0". It returns on the first match, so a call sends at
	 * most one broadcast.
	 */
	private void notifyDataSetChanged(Context context) {
		List<MessageEntity> detailList = new ArrayList<MessageEntity>();
		GSSqliteOperator sqliteOperator = new GSSqliteOperator(context);
		detailList.addAll(sqliteOperator.getUnReadMessageListByType("1", true));
		for (MessageEntity msg : detailList) {
			if (msg.getHasRead().equalsIgnoreCase("0")) {
				Intent i = new Intent();
				i.setAction("CENTER_FRAGMENT_UNREAD_MESSAGE");
				context.sendBroadcast(i);
				return;
			}
		}
		detailList.clear();
		detailList.addAll(sqliteOperator.getUnReadMessageListByType("2", true));
		for (MessageEntity msg : detailList) {
			if (msg.getHasRead().equalsIgnoreCase("0")) {
				Intent i = new Intent();
				i.setAction("CENTER_FRAGMENT_UNREAD_MESSAGE");
				context.sendBroadcast(i);
				return;
			}
		}
	}

	/**
	 * Returns null when no time stamp has been saved for the current login user. The file name is
	 * SP_MESSAGE plus the user id, the same name saveTimeStamp builds.
	 */
	public static String getMessageTimeStamp(Context context) {
		SharedPreferences shared = context.getSharedPreferences(
				SP_MESSAGE
						+ EchoUserInfoManager.getInstance().getLoginUserId(
								context), Activity.MODE_PRIVATE);
		return shared.getString(SP_TIME_STAMP, null);
	}

	public static void saveTimeStamp(Context context, String time) {
		SharedPreferences shared = context.getSharedPreferences(
				SP_MESSAGE
						+ EchoUserInfoManager.getInstance().getLoginUserId(
								context), Activity.MODE_PRIVATE);
		// commit writes to storage before returning.
		shared.edit().putString(SP_TIME_STAMP, time).commit();
	}
}
