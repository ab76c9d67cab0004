package com.zaltetro.ycx.network2.api;

/**
 * 根据父联商品类别信息的接口
 */
@Deprecated
public interface GetProductTypeListApi {
}
