/*
 * Turns ad load outcomes, load errors, impressions and clicks into string-to-string maps and sends
 * each through track. track writes the event to the debug log under the tag ad_sdk, then passes it
 * to TrackManager's trackExtraEvent. Every value is converted to text first, because the tracker
 * interface takes only String maps. Impressions and clicks share the property set built by
 * adEvent; the two load events build their own.
 */
package com.taltevel.ads.track;

import com.taltevel.ads.formats.AdInstance;
import com.taltevel.ads.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs the library's actions (load results, load errors, impressions, clicks) and hands each to the
 * app's tracker as an extra event.
 */
public final class ActionTracker {

    /**
     * adSources joins every ad's source in list order with commas and no leading or trailing
     * separator, so sources A, B and A give "A,B,A". An empty list gives an empty string and a
     * count of "0".
     */
    public static void logLoadResult(List<AdInstance> ads, int adConfig, int pageId, long loadTime, boolean fromCache) {
        StringBuilder sources = new StringBuilder();
        for (AdInstance ad : ads) {
            // The check uses the builder's length rather than the loop index, so no separator goes
            // before the first source; if an earlier source appends as empty text, the next one
            // gets no comma either.
            if (sources.length() > 0) {
                sources.append(',');
            }
            sources.append(ad.getAdSource());
        }
        Map<String, String> event = new HashMap<String, String>();
        event.put("adConfig", String.valueOf(adConfig));
        event.put("pageId", String.valueOf(pageId));
        event.put("loadTime", String.valueOf(loadTime));
        event.put("count", String.valueOf(ads.size()));
        event.put("adSources", sources.toString());
        event.put("fromCache", String.valueOf(fromCache));
        track("ad_load", event);
    }

    public static void logLoadExceptions(int adConfig, long loadTime, int pageId, String errors) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("adConfig", String.valueOf(adConfig));
        event.put("pageId", String.valueOf(pageId));
        event.put("loadTime", String.valueOf(loadTime));
        // errors is stored as given, so a null string arrives as a null map value.
        event.put("errors", errors);
        track("ad_load_error", event);
    }

    public static void trackImpression(AdInstance ad, long timeCost) {
        track("ad_impression", adEvent(ad, timeCost));
    }

    public static void trackClick(AdInstance ad, long timeCost) {
        track("ad_click", adEvent(ad, timeCost));
    }

    private static Map<String, String> adEvent(AdInstance ad, long timeCost) {
        Map<String, String> event = new HashMap<String, String>();
        // Each getter goes through String.valueOf, so a getter that returns null is recorded as
        // the text "null" instead of throwing.
        event.put("pageId", String.valueOf(ad.getPageId()));
        event.put("adSource", String.valueOf(ad.getAdSource()));
        event.put("placementId", String.valueOf(ad.getPlacementId()));
        event.put("timeCost", String.valueOf(timeCost));
        return event;
    }

    private static void track(String action, Map<String, String> event) {
        // Logging comes before the hand-off, so the event still shows in the log when no tracker
        // is registered and TrackManager drops it.
        Logger.debug("ad_sdk", action + ": " + event);
        TrackManager.getInstance().trackExtraEvent(action, event);
    }
}
