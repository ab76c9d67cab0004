package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

import java.util.List;

/**
 * 获取本周特卖信息
 */
public interface GetWeeklySale {
    /**
     * 第一次加载
     *
     * @param params          参数
     * @param pageSize        页面数
     * @param idFirstInWindow 数据索引
     */
    void firstLoad(AddressParams params, int pageSize, String idFirstInWindow, OnResultListener<List<SaleGoods>, NetworkError> result);

    /**
     * 刷新第一页面
     *
     * @param params          参数
     * @param pageSize        页面数
     * @param idFirstInWindow 数据索引
     */
    void refresh(AddressParams params, int pageSize, String idFirstInWindow, OnResultListener<List<SaleGoods>, NetworkError> result);

    /**
     * 更多
     *
     * @param params          参数
     * @param pageSize        页面数
     * @param pageIndex       页面索引
     * @param idFirstInWindow 数据索引
     */
    void loadMore(AddressParams params, int pageSize, int pageIndex, String idFirstInWindow, OnResultListener<List<SaleGoods>, NetworkError> result);
}
