/*
 * Gson model that extends GSRateInfo with two fields and a getter alias.
 */
package com.zaltetro.ycx.entity;

import com.jaltatia.mobile.leviathan.entity.GSRateInfo;

/**
 * A buyer comment of getReputationList_V3_0: the fields of GSRateInfo plus the quality mark and
 * the first type name. imgUrl holds the picture names, comma separated.
 */
public class RateInfo extends GSRateInfo {
    private String productQa;
    private String firstTypeName;

    public String getProductQa() {
        return productQa;
    }

    public String getFirstTypeName() {
        return firstTypeName;
    }

    /**
     * Returns the inherited getImgUrls value unchanged; no splitting happens here.
     */
    public String getImgUrl() {
        return getImgUrls();
    }
}
