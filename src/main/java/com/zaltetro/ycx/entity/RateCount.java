/*
 * count arrives as a string and can exceed list.size(), since list carries a single page.
 */
package com.zaltetro.ycx.entity;

import java.util.List;

/**
 * Reputation of a product: the number of comments and one page of them.
 */
public class RateCount {
    private String count;
    private List<RateInfo> list;

    public String getCount() {
        return count;
    }

    public List<RateInfo> getList() {
        return list;
    }
}
