package com.zenralix.bluelight.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * The app's event tracker. No analytics SDK is served, so each event (name and properties) is
 * recorded to the Android log under the tag "AmplitudeTracker" and goes no further.
 */
public final class AmplitudeTracker {

    private static final String TAG = "AmplitudeTracker";

    private static AmplitudeTracker instance;

    private final Context context;
    private boolean started;

    private AmplitudeTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AmplitudeTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AmplitudeTracker(context);
        }
        return instance;
    }

    // Only the service process starts the tracker; events are recorded whether or not it has
    // started, so the main process's events are kept too.
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Log.i(TAG, "start " + context.getPackageName());
    }

    public void track(String eventName, Map<String, String> properties) {
        Log.i(TAG, eventName + " " + properties);
    }
}
