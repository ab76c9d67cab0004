/*
 * Adds, subtracts and multiplies through BigDecimal built from decimal text, then returns the
 * result as a Double. Only the intermediate step is exact; the returned value is rounded to the
 * nearest double.
 */
package com.zaltetro.ycx.util;

import java.math.BigDecimal;

/**
 * 精确的加减乘运算，用于金额。
 * Floats are taken by their decimal text, so 0.1f + 0.2f gives 0.3 and not 0.30000001192...
 */
public class Arith {

    /**
     * Throwing here also stops instantiation through reflection.
     */
    private Arith() {
        throw new AssertionError("此类不可以实例化");
    }

    public static Double add(float v1, float v2) {
        // Float.toString gives the shortest decimal that maps back to the float, which is what
        // makes the float overloads exact on that text.
        return add(Float.toString(v1), Float.toString(v2));
    }

    public static Double add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).doubleValue();
    }

    public static Double sub(float v1, float v2) {
        return new BigDecimal(Float.toString(v1)).subtract(new BigDecimal(Float.toString(v2))).doubleValue();
    }

    /**
     * Goes through Double.toString for the same reason; a string overload skips that step.
     */
    public static Double mul(double v1, double v2) {
        return mul(Double.toString(v1), Double.toString(v2));
    }

    public static Double mul(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).doubleValue();
    }
}
