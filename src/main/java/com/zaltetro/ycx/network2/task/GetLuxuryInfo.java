/*
 * Fetch with no inputs that reports a LuxuryInfo or a NetworkError to the listener.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.LuxuryInfo;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

public interface GetLuxuryInfo {
    void getLuxuryInfo(OnResultListener<LuxuryInfo, NetworkError> result);
}
