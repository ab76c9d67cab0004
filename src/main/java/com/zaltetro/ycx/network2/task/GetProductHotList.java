/*
 * Paged hot-list requests. firstLoad and refresh fetch pageSize items from the version and
 * coordinates, while loadMore also takes idx and lstId. All three report a list of HotServerGoods,
 * and lng comes before lat in each signature.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.HotServerGoods;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

import java.util.List;

/**
 *  获取热卖专区数据
 */
public interface GetProductHotList {
    void firstLoad(String version, String lng, String lat, int pageSize, OnResultListener<List<HotServerGoods>, NetworkError> result);

    void refresh(String version, String lng, String lat, int pageSize, OnResultListener<List<HotServerGoods>, NetworkError> result);

    void loadMore(String version, String lng, String lat, int idx, int pageSize, String lstId, OnResultListener<List<HotServerGoods>, NetworkError> result);
}
