package com.zaltetro.ycx.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    /** A discount label drops the zeros that end its fraction and keeps every other zero. */
    @Test
    public void discountDropsItsEndZeros() {
        assertEquals("8.5", FormatUtils.getDiscountResult("8.50"));
        assertEquals("9", FormatUtils.getDiscountResult("9.0"));
        assertEquals("10", FormatUtils.getDiscountResult("10"));
        assertEquals("0.85", FormatUtils.getDiscountResult("0.85"));
        assertEquals("0", FormatUtils.getDiscountResult("0"));
    }
}
