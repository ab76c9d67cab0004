/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app; the served SDK has no pay(String)).
 * A payment service can't be had here: every payment ends unpaid, answered as the user cancelling
 * (resultStatus 6001) in the SDK's result format resultStatus={..};memo={..};result={..}.
 */
package com.alipay.sdk.app;

import android.content.Context;

public class PayTask {

    public PayTask(Context context) {
    }

    /**
     * Returns at once, ignoring orderInfo; Alipay's pay blocks until the payment ends.
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={payment cancelled};result={}";
    }
}
