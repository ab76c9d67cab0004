/*
 * The Bus is created once when the class loads, getInstance always returns that same object, and
 * the private constructor prevents any instance of the holder class.
 */
package com.zaltetro.ycx.model.otto;

import com.squareup.otto.Bus;

/**
 * The one event bus of the app; events are posted and received on the main thread.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
