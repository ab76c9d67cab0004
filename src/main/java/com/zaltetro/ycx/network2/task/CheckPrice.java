/*
 * Sends a ConfirmOrder for a price check. The listener receives a list of CheckPriceRespond
 * entries or a NetworkError.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.order.ConfirmOrder;
import com.zaltetro.ycx.entity.respond.CheckPriceRespond;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

import java.util.List;

/**
 * 检查价格
 */
public interface CheckPrice {
    void checkPrice(ConfirmOrder confirmOrder, OnResultListener<List<CheckPriceRespond>, NetworkError> result);
}
