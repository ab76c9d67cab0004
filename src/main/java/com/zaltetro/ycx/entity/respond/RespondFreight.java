package com.zaltetro.ycx.entity.respond;

/**
 * 运费计算返回类
 */
public class RespondFreight {

}
