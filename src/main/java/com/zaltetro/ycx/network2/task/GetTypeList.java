package com.zaltetro.ycx.network2.task;

import com.zaltetro.ycx.entity.classtype.TypeEntity;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;

import java.util.List;

/**
 * 获取各个商品类别
 */
public interface GetTypeList {
    /**
     * @param parentId 父类ID
     * @param params   参数
     */
    void get(String parentId, AddressParams params, OnResultListener<List<TypeEntity>, NetworkError> result);
}
