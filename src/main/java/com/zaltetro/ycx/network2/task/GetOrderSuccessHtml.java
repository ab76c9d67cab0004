/*
 * Requests the page content for the order named by orderId. The result arrives as a BaseResponse
 * or a NetworkError.
 */
package com.zaltetro.ycx.network2.task;

import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

/**
 * 获取支付成功后的html
 */
public interface GetOrderSuccessHtml {
    void getOrderHtml(String orderId, OnResultListener<BaseResponse, NetworkError> result);
}
