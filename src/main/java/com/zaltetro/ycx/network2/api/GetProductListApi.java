package com.zaltetro.ycx.network2.api;

/**
 * 获取商品列表信息的接口
 */
public interface GetProductListApi {
}
