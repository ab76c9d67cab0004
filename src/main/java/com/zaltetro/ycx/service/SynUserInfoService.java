/*
 * Asks the server for the account balance and coupon information through the GetMoneyAndCoupon
 * task each time the service receives an intent, running on the IntentService worker thread.
 */
package com.zaltetro.ycx.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetMoneyAndCoupon;
import com.zaltetro.ycx.network2.task.imp.GetMoneyAndCouponImp;

/**
 * 同步用户余额与优惠券信息
 */
public class SynUserInfoService extends IntentService{
    private GetMoneyAndCoupon mGetMoneyAndCoupon = new GetMoneyAndCouponImp();
    public SynUserInfoService() {
        super("synUserInfo");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent's contents are ignored; only a success is logged, and the start and failure
        // callbacks do nothing here.
        mGetMoneyAndCoupon.get(new OnResultListener<AccountMoneyInfo, NetworkError>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AccountMoneyInfo result) {
                Log.e("AK47","同步信息成功");
            }

            @Override
            public void onFailure(NetworkError e) {

            }
        });
    }
}
