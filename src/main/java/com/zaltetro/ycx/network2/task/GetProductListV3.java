/*
 * Product list request driven by a GetProductParams object. It reports a RespondProductListV3 or a
 * NetworkError to the listener.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.RespondProductListV3;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

/**
 * 获取3.0商品列表
 */
public interface GetProductListV3 {
    void getProductList(GetProductParams params, OnResultListener<RespondProductListV3, NetworkError> result);
}
