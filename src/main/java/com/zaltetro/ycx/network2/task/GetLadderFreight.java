package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.order.Freight;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

import java.util.List;

/**
 * 获取运费的信息
 */
public interface GetLadderFreight {
    /**
     * @param activityType 活动类型
     */
    void getFreight(String productId, String activityType, String reGetCar, OnResultListener<List<Freight>, NetworkError> result);
}
