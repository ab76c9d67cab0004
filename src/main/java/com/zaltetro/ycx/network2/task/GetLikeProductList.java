/*
 * Fetches a list of SaleGoods described by a GetLikeProductParams object. It reports the list or a
 * NetworkError and, unlike the Task-based requests, declares no unSubscribe.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.params.GetLikeProductParams;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

import java.util.List;

/**
 * 获得猜你喜欢的列表信息接口
 */
public interface GetLikeProductList {

    void getProduct(GetLikeProductParams params, OnResultListener<List<SaleGoods>, NetworkError> result);
}
