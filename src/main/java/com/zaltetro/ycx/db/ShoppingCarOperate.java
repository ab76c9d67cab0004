/*
 * Declares the shopping cart operations: adding and deleting products, selecting and deselecting
 * them singly, in lists or all at once, updating data and quantities, totalling the products, and
 * checking prices against a list of price-check responses.
 */
package com.zaltetro.ycx.db;

import com.jaltatia.mobile.leviathan.entity.PSCheckPriceRsp;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;

import java.util.List;

public interface ShoppingCarOperate {
	/**
	 * 添加到购物车中，如果商品不存在会把商品添加到购物车中
	 */
	boolean add(PSProductInfo productInfo);

	void cancelAllSelect();

	void cancelSelect(List<PSProductInfo> shopProductList);

	/**
	 * Single-product form of cancelSelect.
	 */
	void cancleSelect(PSProductInfo productInfo);

	/**
	 * 删除购物车中的商品
	 */
	void delete(long userId);

	void delete(PSProductInfo productInfo);

	void delete(List<PSProductInfo> shopProductList);

	void destroy();

	/**
	 * 获取所有购物车中的商品
	 */
	List<PSProductInfo> getAll();

	/**
	 * Returns a single total number for the products in the cart.
	 */
	int getProductSumNumber();

	/**
	 * 既更新数据同时也会选中数据
	 */
	void select(PSProductInfo productInfo);

	void select(List<PSProductInfo> shopProductList);

	void selectAll();

	/**
	 * 更新数据
	 */
	void update(PSProductInfo productInfo);

	/**
	 * 更新产品的数量
	 */
	void updateProductNum(String productId, int num);

	/**
	 * 更新选中的商品
	 */
	void updateSelect(List<PSProductInfo> shopProductList);

	void verifyPrice(List<PSCheckPriceRsp> checkList);
}
