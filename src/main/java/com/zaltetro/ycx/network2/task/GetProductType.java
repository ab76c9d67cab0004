/*
 * Deprecated request whose result is delivered as a raw String or a NetworkError.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

@Deprecated
public interface GetProductType {
    void getProductType(OnResultListener<String, NetworkError> result);
}
