package com.taltevel.ads.track.business;

import com.taltevel.ads.track.TrackManager;

import java.util.Map;

public final class EventTracker {
    /**
     * 埋点
     * @param actionId key
     * @param info 事件参数
     */
    public static void track(String actionId, Map<String, String> info) {
        // Static pass-through; all delivery behaviour belongs to the TrackManager singleton.
        TrackManager.getInstance().trackEvent(actionId, info);
    }
}
