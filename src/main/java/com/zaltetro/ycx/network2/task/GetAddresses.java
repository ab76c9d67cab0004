/*
 * Fetch that takes no inputs and reports an AddressFreight or a NetworkError to the listener.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.AddressFreight;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

/**
 * 获取地址相似信息
 */
public interface GetAddresses {
    void getAddresses(OnResultListener<AddressFreight, NetworkError> result);
}
