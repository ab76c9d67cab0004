/*
 * Fetches a list of PSCouponInfo with no inputs and reports it or a NetworkError to the listener.
 */
package com.zaltetro.ycx.network2.task;

import com.jaltatia.mobile.leviathan.entity.PSCouponInfo;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

import java.util.List;

public interface GetCoupons {
    void get(OnResultListener<List<PSCouponInfo>, NetworkError> result);
}
