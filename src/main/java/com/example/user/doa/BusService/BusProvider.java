package com.example.user.doa.BusService;

import com.squareup.otto.Bus;

/**
 * The one Otto bus of the app: UserProFragment posts on it and DetailBookActivity listens on it.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
