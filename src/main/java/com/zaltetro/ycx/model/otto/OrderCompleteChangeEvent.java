/*
 * Immutable message object carrying one int code, fixed at construction.
 */
package com.zaltetro.ycx.model.otto;

public class OrderCompleteChangeEvent {
    private final int code;

    public OrderCompleteChangeEvent(int code) {
        this.code = code;
    }
}
