/*
 * Product list for one group: setData loads the products, then getProductNum and getSumPrice feed
 * the group's totals.
 */
package com.zaltetro.ycx.ui.orderconfirm;

import android.widget.BaseAdapter;

import com.zaltetro.ycx.entity.order.OrderProduct;

import java.util.List;

public abstract class ProductInfoAdapter extends BaseAdapter {

    protected abstract float getSumPrice();

    protected abstract int getProductNum();

    protected abstract void setData(List<OrderProduct> list);
}
