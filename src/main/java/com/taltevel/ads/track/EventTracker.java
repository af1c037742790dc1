package com.taltevel.ads.track;

import java.util.Map;

/**
 * Implemented by the app and registered through AdsSdk.setEventTracker. trackEvent receives the
 * library's records, trackExtraEvent its load, impression and click actions.
 */
public interface EventTracker {

    void trackEvent(String eventName, Map<String, String> event);

    void trackExtraEvent(String eventName, Map<String, String> event);
}
