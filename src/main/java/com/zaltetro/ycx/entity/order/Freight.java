/*
 * Freight band as three strings from the V3.0 response. No parsing or band matching happens in
 * this class, so callers convert min, max and freight themselves.
 */
package com.zaltetro.ycx.entity.order;

import java.io.Serializable;

/**
 * Freight band: orders from min up to max pay freight; an empty max, or one of 0 or less, leaves
 * the band open upwards.
 */
public class Freight implements Serializable {
    private String min;
    private String max;
    private String freight;

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getFreight() {
        return freight;
    }
}
