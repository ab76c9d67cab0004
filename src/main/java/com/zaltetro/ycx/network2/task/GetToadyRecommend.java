/*
 * Paged recommendation requests built on AddressParams. firstLoad passes pageSize and lastId,
 * refresh passes a targetId instead, and loadMore adds an int page before targetId. All three
 * report a RespondToadyRecommend or a NetworkError.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.RespondToadyRecommend;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

/**
 * 获取今日推荐
 */
public interface GetToadyRecommend {

    void firstLoad(AddressParams params, int pageSize, String lastId, OnResultListener<RespondToadyRecommend, NetworkError> result);

    void refresh(AddressParams params, int pageSize, String targetId, OnResultListener<RespondToadyRecommend, NetworkError> result);

    void loadMore(AddressParams params, int pageSize, int page, String targetId, OnResultListener<RespondToadyRecommend, NetworkError> result);

}
