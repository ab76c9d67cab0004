/*
 * There are only getters, so an instance gets its values from a parser that writes the private
 * fields directly, such as Gson; one built with new has every field null.
 */
package com.zaltetro.ycx.entity.respond;

/**
 * Element of the checkPrice_V3_0 result: the current price of a product or attribute, and flag
 * "0" (off the shelf) or "1" (short of stock).
 */
public class CheckPriceRespond {
    private String productId;
    private String attrId;
    private String productPrice;
    private String flag;

    public String getProductId() {
        return productId;
    }

    public String getAttrId() {
        return attrId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getFlag() {
        return flag;
    }
}
