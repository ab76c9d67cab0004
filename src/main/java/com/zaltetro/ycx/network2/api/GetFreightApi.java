package com.zaltetro.ycx.network2.api;

/**
 * 获取运费
 */
public interface GetFreightApi {
}
