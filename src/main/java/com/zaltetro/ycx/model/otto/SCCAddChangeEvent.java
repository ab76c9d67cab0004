/*
 * Immutable message object whose public final event string is fixed at construction.
 */
package com.zaltetro.ycx.model.otto;

public class SCCAddChangeEvent {
    public final String event;

    public SCCAddChangeEvent(String event) {
        this.event = event;
    }
}
