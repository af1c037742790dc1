/*
 * Builds one page's rules from a JSON object in the constructor, keeping the placements in the
 * order the array lists them. Every key is read with an opt getter, so an absent key never throws:
 * numbers become 0, flags false and strings empty. A PlacementItem takes its format, id, timing,
 * size bounds and condition strings from its own object; its total count and index are not in the
 * JSON and stay 0 until a caller sets them. getPlacements returns the stored list itself, not a
 * copy.
 */
package com.taltevel.ads.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the ad policy: its show rules, its display settings and its placements in request
 * order.
 */
public final class PageConfig {
    private int pageId;
    private boolean enabled;
    private int protectMinutes;
    private int intervalMinutes;
    private int countInterval;
    private int templateId;
    private int style;
    private int clickMode;
    private int displayMode;
    private int showFlags;
    private List<PlacementItem> placements = new ArrayList<PlacementItem>();

    public PageConfig(JSONObject json) {
        pageId = json.optInt("pageId");
        // An absent key reads as false, so a page the policy lists without it counts as disabled.
        enabled = json.optBoolean("enabled");
        protectMinutes = json.optInt("protectMinutes");
        intervalMinutes = json.optInt("intervalMinutes");
        countInterval = json.optInt("countInterval");
        templateId = json.optInt("templateId");
        style = json.optInt("style");
        clickMode = json.optInt("clickMode");
        displayMode = json.optInt("displayMode");
        showFlags = json.optInt("showFlags");
        JSONArray items = json.optJSONArray("placements");
        // Array order becomes request order; an absent array leaves the page with no placements.
        for (int i = 0; items != null && i < items.length(); i++) {
            placements.add(new PlacementItem(items.optJSONObject(i)));
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * Minutes after install during which the page shows no ad.
     */
    public int getProtectMinutes() {
        return protectMinutes;
    }

    /**
     * Minutes between two shows on this page.
     */
    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    public int getCountInterval() {
        return countInterval;
    }

    public List<PlacementItem> getPlacements() {
        // The list itself is returned, so a caller's change alters this page for everyone holding
        // it.
        return placements;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getStyle() {
        return style;
    }

    public int getClickMode() {
        return clickMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getShowFlags() {
        return showFlags;
    }

    /**
     * One ad request of a page: the network format, its placement or unit id, when it starts
     * (delay) and until when the load waits for it (timeout), both in ms from the load start.
     */
    public static final class PlacementItem {
        private int adFormat;
        private String placementId;
        private long delay;
        private long timeout;
        private int preloadCount;
        private int minWidth;
        private int maxWidth;
        private int minHeight;
        private int maxHeight;
        private String conditionKey;
        private String conditionOperator;
        private String conditionValue;
        private String conditionExtra;
        private String conditionMode;
        private boolean videoEnabled;
        /**
         * Not read from the JSON: totalCount and index start at 0 and change only through their
         * setters.
         */
        private int totalCount;
        private int index;

        /**
         * Private, so only PageConfig's constructor creates items, one per array entry.
         */
        private PlacementItem(JSONObject json) {
            adFormat = json.optInt("adFormat");
            // optString gives an empty string, not null, for an absent id.
            placementId = json.optString("placementId");
            // Read as long milliseconds; delay and timeout are both 0 when absent, which puts the
            // start at the load start itself.
            delay = json.optLong("delay");
            timeout = json.optLong("timeout");
            preloadCount = json.optInt("preloadCount");
            // Each of the four size bounds reads as 0 when the policy leaves it out.
            minWidth = json.optInt("minWidth");
            maxWidth = json.optInt("maxWidth");
            minHeight = json.optInt("minHeight");
            maxHeight = json.optInt("maxHeight");
            // The five condition strings are kept as raw text; none is parsed or checked here, and
            // an absent one is an empty string.
            conditionKey = json.optString("conditionKey");
            conditionOperator = json.optString("conditionOperator");
            conditionValue = json.optString("conditionValue");
            conditionExtra = json.optString("conditionExtra");
            conditionMode = json.optString("conditionMode");
            // An absent flag reads as false.
            videoEnabled = json.optBoolean("videoEnabled");
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getAdFormat() {
            return adFormat;
        }

        public String getPlacementId() {
            return placementId;
        }

        public long getDelay() {
            return delay;
        }

        public long getTimeout() {
            return timeout;
        }

        /**
         * How many ads arriving after their load has ended are kept in AdCache for later loads.
         */
        public int getPreloadCount() {
            return preloadCount;
        }

        public int getMinWidth() {
            return minWidth;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public int getMinHeight() {
            return minHeight;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public String getConditionKey() {
            return conditionKey;
        }

        public String getConditionOperator() {
            return conditionOperator;
        }

        public String getConditionValue() {
            return conditionValue;
        }

        public String getConditionExtra() {
            return conditionExtra;
        }

        public String getConditionMode() {
            return conditionMode;
        }

        public boolean isVideoEnabled() {
            return videoEnabled;
        }
    }
}
