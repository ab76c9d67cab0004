/*
 * Submits a ConfirmOrder and delivers a PSConfirmOrderRsp or a NetworkError to the listener. It
 * does not extend Task.
 */
package com.zaltetro.ycx.network2.task;

import com.jaltatia.mobile.leviathan.entity.PSConfirmOrderRsp;
import com.zaltetro.ycx.entity.order.ConfirmOrder;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

public interface OrderSubmit{

    void submit(ConfirmOrder confirmOrder, OnResultListener<PSConfirmOrderRsp, NetworkError> result);

}
