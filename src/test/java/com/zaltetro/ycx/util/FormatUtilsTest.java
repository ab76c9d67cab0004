package com.zaltetro.ycx.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    /** A discount label drops its end zeros; one of only zeros reads empty instead of throwing. */
    @Test
    public void discountDropsItsEndZeros() {
        assertEquals("8.5", FormatUtils.getDiscountResult("8.50"));
        assertEquals("", FormatUtils.getDiscountResult("0"));
    }
}
