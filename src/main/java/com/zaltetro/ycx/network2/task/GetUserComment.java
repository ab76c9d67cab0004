/*
 * Paged comment requests for one product, all reporting a list of RateInfo or a NetworkError.
 * firstLoad takes tag and sort, and refresh takes lastId and tag but no sort. loadMore takes a
 * page index, tag, sort and a trailing lastId. Argument positions differ between the three
 * methods, so match them by name, not by order.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.RateInfo;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

import java.util.List;

public interface GetUserComment {
    /**
     * 请求第一页面的数据
     *
     * @param pageSize  1个page的数目
     * @param productId 商品ID
     * @param tag       备注
     * @param sort      数据排序
     */
    void firstLoad(int pageSize, String productId, String tag, String sort, OnResultListener<List<RateInfo>, NetworkError> result);

    /**
     * 下拉刷新，获取单页商品信息
     */
    void refresh(int pageSize, String productId, String lastId, String tag, OnResultListener<List<RateInfo>, NetworkError> result);

    /**
     * 加载下一页
     *
     * @param pageSize 每页的数目
     * @param index    page的索引
     * @param productId 产品的ID
     * @param tag    备注
     * @param sort   数据排序
     */
    void loadMore(int pageSize, int index, String productId, String tag, String sort, String lastId, OnResultListener<List<RateInfo>, NetworkError> result);

}
