package com.jaltatia.mobile.leviathan.entity;

/**
 * 短信验证通过后的返回值; 只判断是否返回, 不读取其中的字段
 *
 */
public class PSRegistInfo {
}
