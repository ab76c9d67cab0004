/*
 * Checks that the status is read from the braces after resultStatus, whether that field comes
 * first or after memo, and whatever the other fields hold.
 */
package com.jaltatia.mobile.leviathan.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void readsTheStatusOutOfTheSdkResult() {
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}")
                .getResultStatus());
        assertEquals("6001", new PayResult("memo={用户取消};resultStatus={6001};result={}").getResultStatus());
    }
}
