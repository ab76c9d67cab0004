/*
 * Version check that reports an AppVersion or a NetworkError through the supplied listener.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.AppVersion;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

public interface CheckAppVersion {
    void checkVersion(OnResultListener<AppVersion, NetworkError> result);
}
