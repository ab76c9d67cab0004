/*
 * Changes the service day and time type of the order named by orderId. It reports a BaseResponse
 * or a NetworkError.
 */
package com.zaltetro.ycx.network2.task;

import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

public interface EditOrderDate {
    void etitOderDate(String orderId, String serviceDay, String serviceTimeType, OnResultListener<BaseResponse, NetworkError> result);
}
