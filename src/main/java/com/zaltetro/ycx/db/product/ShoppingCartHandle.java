/*
 * Declares the shopping-cart operations: adding and deleting products, selecting or deselecting
 * them one at a time, in bulk or all at once, updating quantities, and listing the contents. It
 * also covers checking prices against price-check responses and totalling the product count.
 */
package com.zaltetro.ycx.db.product;

import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.respond.CheckPriceRespond;

import java.util.List;

public interface ShoppingCartHandle {

	public boolean add(OrderProduct product);

	public boolean delete(OrderProduct product);

	public boolean delete(List<OrderProduct> products);

	public void cancelSelect(OrderProduct product);

	public void cancelSelect(List<OrderProduct> products);

	public void select(OrderProduct product);

	public void select(List<OrderProduct> products);

	public void updateSelect(List<OrderProduct> products);

	public void updateProductNum(OrderProduct product);

	/**
	 * Unlike the other update methods, this one returns an OrderProduct.
	 */
	public OrderProduct update(OrderProduct product);

	public List<OrderProduct> getAll();

	public void selectAll();

	public void cancelAllSelect();

	public void verifyPrice(List<CheckPriceRespond> priceRespond);

	public int getProductSumNumber();

}
