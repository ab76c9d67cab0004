/*
 * Checks that logisticsInfo, a JSON array carried as a string inside the order's JSON, is turned
 * into step objects by parseLogisticsStrToList, and that text that isn't JSON clears the list.
 */
package com.jaltatia.mobile.leviathan.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PSOrderInfoTest {

    @Test
    public void logisticsStringBecomesSteps() {
        // The triple backslashes become \" in the JSON, so the field's value is a string that
        // itself holds JSON.
        PSOrderInfo order = new Gson().fromJson("{\"orderId\":\"1\",\"logisticsInfo\":"
                + "\"[{\\\"info\\\":\\\"picked up\\\",\\\"time\\\":\\\"2024-05-01 10:00\\\"}]\"}", PSOrderInfo.class);
        order.parseLogisticsStrToList(order.getLogisticsInfo());
        assertEquals(1, order.getLogisticsList().size());
        assertEquals("picked up", order.getLogisticsList().get(0).getInfo());
        assertEquals("2024-05-01 10:00", order.getLogisticsList().get(0).getTime());

        // Parsing after a good parse leaves an empty list rather than the earlier step.
        order.parseLogisticsStrToList("not json");
        assertTrue(order.getLogisticsList().isEmpty());
    }
}
