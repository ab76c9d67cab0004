package com.jaltatia.mobile.leviathan.entity;

/**
 * 服务大厅的商品类别; 列表只被整体接收, 不读取其中的字段
 *
 */
public class PSProductType {
}
