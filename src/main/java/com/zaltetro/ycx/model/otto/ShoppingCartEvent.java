/*
 * Immutable message object whose public final event string is fixed at construction.
 */
package com.zaltetro.ycx.model.otto;

public class ShoppingCartEvent {
    public final String event;

    public ShoppingCartEvent(String event) {
        this.event = event;
    }
}
