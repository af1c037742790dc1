package com.zenralix.bluelight.analytics;

/**
 * The second tracker, created at the service process's start. It receives no events; events go
 * to AmplitudeTracker.
 */
public final class SecondaryTracker {

    private static SecondaryTracker instance;

    private SecondaryTracker() {
    }

    public static synchronized SecondaryTracker getInstance() {
        if (instance == null) {
            instance = new SecondaryTracker();
        }
        return instance;
    }
}
