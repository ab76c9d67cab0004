/*
 * Home data request keyed by a version string. It extends Task, so implementations also provide
 * unSubscribe.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.RespondIndexRspVo;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

/**
 * 获取首页信息
 */
public interface GetHome extends Task {
    void getHome(String version, OnResultListener<RespondIndexRspVo, NetworkError> result);
}
