/*
 * Deprecated freight lookup by numeric latitude and longitude. Because it extends Task,
 * implementations also provide unSubscribe.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.RespondFreight;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

/**
 * 获取运费信息
 */
@Deprecated
public interface GetFreight extends Task {
    void getFreight(double lat, double lng, OnResultListener<RespondFreight, NetworkError> result);
}
