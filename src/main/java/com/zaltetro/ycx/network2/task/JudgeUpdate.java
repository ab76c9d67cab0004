/*
 * Sends a version name and reports a CheckVersionResult or a NetworkError through the listener.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.respond.CheckVersionResult;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

public interface JudgeUpdate {

    void judge(String versionName, OnResultListener<CheckVersionResult, NetworkError> result);
}
