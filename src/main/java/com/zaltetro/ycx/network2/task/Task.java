/*
 * Single-method interface that GetFreight, GetHome, GetHomepage, GetProductList and
 * GetProductListV4 extend to gain unSubscribe.
 */
package com.zaltetro.ycx.network2.task;

public interface Task {
    void unSubscribe();
}
