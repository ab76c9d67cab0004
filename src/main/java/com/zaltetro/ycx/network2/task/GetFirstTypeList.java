/*
 * Fetches a list of FirstTypeEntity with no inputs and reports it or a NetworkError to the
 * listener.
 */
package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.classtype.FirstTypeEntity;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

import java.util.List;

public interface GetFirstTypeList {
    void get(OnResultListener<List<FirstTypeEntity>, NetworkError> result);
}
