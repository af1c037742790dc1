// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), the crash-reporting kit handed to
// Fabric.with; no such library is served. It reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
