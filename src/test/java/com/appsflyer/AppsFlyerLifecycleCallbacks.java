/*
 * Counts onActivityCreated calls and ignores the other lifecycle events, so a test can see whether
 * the application passed events to it; its package puts its class name where the attribution SDK's
 * callbacks are.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Lifecycle callbacks under the attribution SDK's package name, as that SDK registers them; counts creations. */
public class AppsFlyerLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Incremented once per onActivityCreated; a 0 after an activity is created means the events
     * never reached this instance.
     */
    public int created;

    @Override public void onActivityCreated(Activity activity, Bundle state) { created++; }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
