/*
 * Creates the cart operator on first request, bound to the application context, and returns that
 * same cached instance on every later call.
 */
package com.zaltetro.ycx.db;

import com.zaltetro.ycx.PSApplication;

/**
 * 获取购物车操作对象的工具类
 */
public class ShoppingCarOperateFactory {
	private static ShoppingCarOperate shoppingCarOperate;

	public static ShoppingCarOperate getShoppingCarOperate() {
		if (shoppingCarOperate == null){
			shoppingCarOperate = new ShoppingCarOperateImp(PSApplication.getContext());
		}
		return shoppingCarOperate;
	}
}
