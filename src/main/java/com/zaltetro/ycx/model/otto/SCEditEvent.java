/*
 * Immutable message object whose public final event string is fixed at construction.
 */
package com.zaltetro.ycx.model.otto;

public class SCEditEvent {
    public final String event;

    public SCEditEvent(String event) {
        this.event = event;
    }
}
