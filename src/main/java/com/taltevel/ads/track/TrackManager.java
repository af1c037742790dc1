/*
 * Holds the single EventTracker the app registers and forwards both kinds of event to it, dropping
 * them while none is set.
 */
package com.taltevel.ads.track;

import java.util.Map;

/**
 * Process-wide singleton that hands events to the tracker the app registered; without one, events
 * are dropped.
 */
public final class TrackManager {
    private static TrackManager instance;

    /**
     * volatile lets calls on any thread see a tracker set on another thread without taking a lock.
     */
    private volatile EventTracker tracker;

    public static synchronized TrackManager getInstance() {
        if (instance == null) {
            instance = new TrackManager();
        }
        return instance;
    }

    public void setTracker(EventTracker tracker) {
        this.tracker = tracker;
    }

    public void trackEvent(String eventName, Map<String, String> event) {
        // Reading the field once into a local means a setTracker(null) between the check and the
        // call cannot cause a NullPointerException.
        EventTracker t = tracker;
        if (t != null) {
            t.trackEvent(eventName, event);
        }
    }

    public void trackExtraEvent(String eventName, Map<String, String> event) {
        EventTracker t = tracker;
        if (t != null) {
            t.trackExtraEvent(eventName, event);
        }
    }
}
