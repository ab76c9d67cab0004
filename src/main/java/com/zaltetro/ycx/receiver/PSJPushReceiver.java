/*
 * Handles JPush notification-opened broadcasts by parsing the extra JSON into a PSPushInfo and
 * opening a screen chosen by its redirect type. Types 1 and 3 need a redirectParam, used as an
 * order id or a URL. Type 2 opens coupons, type 4 opens the main activity with a center-switch
 * flag, and types 5 to 9 open the message center for categories "0" to "4". Other actions, missing
 * extras, bad JSON, unknown types and failed launches are ignored, with at most a log line.
 */
package com.zaltetro.ycx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.jaltatia.mobile.leviathan.entity.PSPushInfo;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.PSMainActivity;
import com.zaltetro.ycx.center.PSOrderDetailActivity;
import com.zaltetro.ycx.center.PSWebUrlActivity;
import com.zaltetro.ycx.db.GSSqliteOperator;
import com.zaltetro.ycx.entity.MessageEntity;
import com.zaltetro.ycx.ui.coupons.CouponsActivity;
import com.zaltetro.ycx.util.MessageManagerUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Custom receiver
 */
public class PSJPushReceiver extends BroadcastReceiver {
	private static final String TAG = "PSJPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is treated as having no action, so the equals check below simply fails.
		String action = intent != null ? intent.getAction() : null;
		
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String jsonStr = extras.getString(JPushInterface.EXTRA_EXTRA);
				Log.d(TAG, "onReceive:type->"+jsonStr);
				if (!TextUtils.isEmpty(jsonStr)){
					Gson mGson = new Gson();
					PSPushInfo info = null;
					try {
						// On a parse failure info stays null, so the branch below is skipped.
						info = mGson.fromJson(jsonStr, PSPushInfo.class);
					}catch (Exception e){
						Log.e(TAG, "parse push info error."+jsonStr, e);
					}
					if (info != null && !TextUtils.isEmpty(info.getRedirectType())){
						String type = info.getRedirectType();
						// The types are digits, so equalsIgnoreCase acts as plain string equality.
						if ("1".equalsIgnoreCase(type)){
							String orderId = info.getRedirectParam();
							if (!TextUtils.isEmpty(orderId)){
								try {
									PSOrderDetailActivity.actionOrderDetailFromNonActivity(context, orderId);
								}catch (Exception e){
									Log.e(TAG, "skip to detail Exception", e);
								}
							}else{
								Log.e(TAG, "Invalid order id."+jsonStr);
							}
						}else if ("2".equalsIgnoreCase(type)){
							try{
								Intent intentCoupon = new Intent();
								intentCoupon.setClass(context, CouponsActivity.class);
								// NEW_TASK is needed because a receiver's context is not an
								// activity.
								intentCoupon.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intentCoupon);
							}catch (Exception e){
								Log.e(TAG, "skip to coupon list Exception", e);
							}
						}else if ("3".equalsIgnoreCase(type)){
							String url = info.getRedirectParam();
							if (!TextUtils.isEmpty(url)){
								try {
									PSWebUrlActivity.actionStartWebUrl(context, url);
								}catch (Exception e){
									Log.e(TAG, "skip to webView Exception", e);
								}
							}else{
								Log.e(TAG, "Invalid url."+jsonStr);
							}
						}else if ("4".equalsIgnoreCase(type)){
							try{
								Intent intent2 = new Intent(context, PSMainActivity.class);
								intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent2.putExtra("isSwitchCenter", true);
								context.startActivity(intent2);
							}catch (Exception e){
								Log.e(TAG, "skip to center Exception", e);
							}
						}else if ("5".equalsIgnoreCase(type)){
							// Types 5 to 9 map to message categories by subtracting 5; for example
							// "7" becomes "2".
							readyToGoMessageCenter(context, "0");
						}else if ("6".equalsIgnoreCase(type)){
							readyToGoMessageCenter(context, "1");
						}else if ("7".equalsIgnoreCase(type)){
							readyToGoMessageCenter(context, "2");
						}else if ("8".equalsIgnoreCase(type)){
							readyToGoMessageCenter(context, "3");
						}else if ("9".equalsIgnoreCase(type)){
							readyToGoMessageCenter(context, "4");
						}
					}
				}
			}
		}
	}

	/**
	 * Starts a load of all messages since the timestamp in MESSAGE_TIMESTAMP.txt. It then reads
	 * this category's unread messages from the local database into the intent, marks the category
	 * read and opens the main activity.
	 */
	private void readyToGoMessageCenter(Context context, String type) {
		Intent mIntent = new Intent(context,PSMainActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String timeStamp = Util.readFile("MESSAGE_TIMESTAMP.txt");
		MessageManagerUtils.getInstance().readyToLoadAllMessage(context, timeStamp);
		GSSqliteOperator sqliteOperator = new GSSqliteOperator(context);
		// The unread list is read before setHasReadByType below, so it still holds the messages
		// that were unread at this point.
		List<MessageEntity> messageEntityList = sqliteOperator.getUnReadMessageListByType(type,true);
		mIntent.putExtra("intentType","JPushReceiver");
		mIntent.putExtra("messageType",type);
		// The list extra is only attached when non-null, so the receiving activity must handle its
		// absence.
		if (messageEntityList != null){
			mIntent.putExtra("messageList",(Serializable)messageEntityList);
		}
		sqliteOperator.setHasReadByType(type);
		context.startActivity(mIntent);
	}
}
