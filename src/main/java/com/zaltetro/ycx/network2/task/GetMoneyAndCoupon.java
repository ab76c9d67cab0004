/*
 * Fetch with no inputs that reports an AccountMoneyInfo or a NetworkError to the listener.
 */
package com.zaltetro.ycx.network2.task;

import com.jaltatia.mobile.leviathan.entity.AccountMoneyInfo;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

public interface GetMoneyAndCoupon {
    void get(OnResultListener<AccountMoneyInfo, NetworkError> result);
}
