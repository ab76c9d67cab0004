/*
 * Product list request chosen by an int type, one of the constants SHOE (0) through ACTIVITY (5).
 * It extends Task, so implementations also provide unSubscribe.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.RespondGetProductListRspVO_V2_3;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

/**
 * 获取商品列表数据
 */
public interface GetProductList extends Task {
    int SHOE = 0;
    int BAG = 1;
    int Leather = 2;
    int LUXURY_SHOE = 3;
    int LUXURY_BAG = 4;
    int ACTIVITY = 5;
    void getProductList(int type, OnResultListener<RespondGetProductListRspVO_V2_3, NetworkError> result);
}
