package com.zaltetro.ycx.network2.api;

/**
 * 获取首页信息接口
 */
public interface GetHomeApi {
}
