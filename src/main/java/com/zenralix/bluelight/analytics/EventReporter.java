/*
 * Sends the control panel's switch and guide events to the shared AmplitudeTracker, each as a name
 * with an ordered property map.
 */
package com.zenralix.bluelight.analytics;

import com.zenralix.bluelight.App;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Events of the filter control panel, handed to AmplitudeTracker.
 */
public final class EventReporter {

    // "open" or "close".
    public static void reportPauseSwitch(String state) {
        report("pause_switch", "state", state);
    }

    // "on" or "off".
    public static void reportLockSwitch(String state) {
        report("lock_switch", "state", state);
    }

    public static void reportGuideClick() {
        AmplitudeTracker.getInstance(App.getInstance()).track("guide_click", new LinkedHashMap<String, String>());
    }

    /**
     * A LinkedHashMap keeps properties in insertion order for the log line; App.getInstance()
     * supplies the context that the tracker uses only when it is first created.
     */
    private static void report(String eventName, String key, String value) {
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put(key, value);
        AmplitudeTracker.getInstance(App.getInstance()).track(eventName, properties);
    }
}
