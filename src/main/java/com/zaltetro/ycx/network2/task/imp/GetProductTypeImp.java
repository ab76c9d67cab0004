/*
 * Deprecated GetProductType whose getProductType does nothing: no request is made and the listener
 * is never called.
 */
package com.zaltetro.ycx.network2.task.imp;

import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.GetProductType;

@Deprecated
public class GetProductTypeImp implements GetProductType {

    @Override
    public void getProductType(OnResultListener<String, NetworkError> listener) {
    }
}
