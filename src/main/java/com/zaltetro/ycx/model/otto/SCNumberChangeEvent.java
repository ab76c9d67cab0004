/*
 * Immutable message object whose public final event string is fixed at construction.
 */
package com.zaltetro.ycx.model.otto;

public class SCNumberChangeEvent {
    public final String event;


    public SCNumberChangeEvent(String event) {
        this.event = event;
    }
}
