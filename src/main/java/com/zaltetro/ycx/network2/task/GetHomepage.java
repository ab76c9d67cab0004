/*
 * Homepage request that takes latitude, longitude and version as strings and reports a
 * HomepageIndex. It also inherits unSubscribe from Task.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.HomepageIndex;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

/**
 * 获取首页精华信息
 */
public interface GetHomepage extends Task{
    void getHomepage(String lat, String lng, String version, OnResultListener<HomepageIndex, NetworkError> result);
}
