// Stand-in for the attribution SDK's com.attribution.Tracker (no such library is served). There is
// no attribution service here: init logs its call and answers the registered callback with an
// error, as the real service does when it cannot be reached.
package com.attribution;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class Tracker {

    private static final String TAG = "AttributionTracker";

    private static Tracker instance;
    private static EventCallback eventCallback;

    private Tracker() {
    }

    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    public static synchronized void setEventCallback(EventCallback callback) {
        eventCallback = callback;
    }

    public void init(Context context, String key, Map params) {
        Log.i(TAG, "init " + key + " " + params);
        EventCallback callback;
        synchronized (Tracker.class) {
            callback = eventCallback;
        }
        if (callback != null) {
            callback.onAttributionError("attribution service not available");
        }
    }
}
