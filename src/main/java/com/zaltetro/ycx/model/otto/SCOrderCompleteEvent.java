/*
 * Immutable message object whose public final event string is fixed at construction.
 */
package com.zaltetro.ycx.model.otto;

public class SCOrderCompleteEvent {
    public final String event;

    public SCOrderCompleteEvent(String event) {
        this.event = event;
    }
}
