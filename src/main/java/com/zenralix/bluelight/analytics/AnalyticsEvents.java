package com.zenralix.bluelight.analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.zenralix.bluelight.App;
import com.zenralix.bluelight.model.AdClientInfo;
import com.zenralix.bluelight.net.AnalyticsConfigFactory;
import com.zenralix.bluelight.utility.ConfigPreferences;
import com.zenralix.bluelight.utility.IntervalUtils;
import com.zenralix.bluelight.utility.SPConstant;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's analytics events. Each method builds the event's name and properties and hands them
 * to AmplitudeTracker.
 */
public final class AnalyticsEvents {

    // Events from the ad library, passed on unchanged.
    public static void trackEvent(String eventName, Map<String, String> properties) {
        track(eventName, properties);
    }

    /**
     * Builds the build-config report (AnalyticsConfigFactory) on a background thread and hands it
     * to the tracker as the event "build_config". Reports at most once per
     * IntervalUtils.getSyncInterval(); the time of the last report is kept under
     * latest_report_build_config_time in ConfigPreferences.
     */
    public static void reportBuildConfigAsync(Context context) {
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        long now = System.currentTimeMillis();
        long latest = preferences.getLongWithDefault(SPConstant.LATEST_REPORT_BUILD_CONFIG_TIME);
        if (Math.abs(now - latest) < IntervalUtils.getSyncInterval()) {
            return;
        }
        preferences.setLong(SPConstant.LATEST_REPORT_BUILD_CONFIG_TIME, now);
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                AdClientInfo config = AnalyticsConfigFactory.createConfig(appContext);
                // AdClientInfo has no getters; its toString carries every field.
                track("build_config", properties("config", config.toString()));
                return null;
            }
        }.execute();
    }

    public static void reportAttribution(Map<String, String> attribution) {
        track("attribution", attribution);
    }

    public static void trackAttributionError(String error) {
        track("attribution_error", properties("error", error));
    }

    // The dim level chosen on the home seek bar.
    public static void logDimLevel(int level) {
        track("dim_level", properties("level", String.valueOf(level)));
    }

    // An event known only by its name.
    public static void logEvent(String eventName) {
        track(eventName, new LinkedHashMap<String, String>());
    }

    public static void logLockScreenGuide() {
        track("lock_screen_guide_open", new LinkedHashMap<String, String>());
    }

    public static void trackAdClose() {
        track("ad_close", new LinkedHashMap<String, String>());
    }

    // The named event with the device's model and Android version.
    public static void trackDeviceInfo(String eventName) {
        Map<String, String> properties = properties("model", Build.MODEL);
        properties.put("os_version", Build.VERSION.RELEASE);
        track(eventName, properties);
    }

    // "on" or "off": whether the app may draw over other apps.
    public static void trackFloatWindow(String state) {
        track("float_window", properties("state", state));
    }

    public static void trackHomeApply(String modeName, int dim, long elapsedMs) {
        Map<String, String> properties = properties("mode", modeName);
        properties.put("dim", String.valueOf(dim));
        properties.put("elapsed_ms", String.valueOf(elapsedMs));
        track("home_apply", properties);
    }

    public static void trackHomeLaunch() {
        track("home_launch", new LinkedHashMap<String, String>());
    }

    public static void trackHomeLightType(String modeName) {
        track("home_light_type", properties("mode", modeName));
    }

    public static void trackHomeMenu() {
        track("home_menu", new LinkedHashMap<String, String>());
    }

    public static void trackInvite(String packageName, String activityName) {
        Map<String, String> properties = properties("package", packageName);
        properties.put("activity", activityName);
        track("invite", properties);
    }

    // The light type picked from the notification.
    public static void trackLightType(String type) {
        track("notification_light_type", properties("type", type));
    }

    public static void trackLockEnterHome() {
        track("lock_enter_home", new LinkedHashMap<String, String>());
    }

    public static void trackLockGuideBack() {
        track("lock_guide_back", new LinkedHashMap<String, String>());
    }

    public static void trackLockGuideExit() {
        track("lock_guide_exit", new LinkedHashMap<String, String>());
    }

    // "on" or "off".
    public static void trackLockGuideToggle(String state) {
        track("lock_guide_toggle", properties("state", state));
    }

    public static void trackLockMenuAbout() {
        track("lock_menu_about", new LinkedHashMap<String, String>());
    }

    public static void trackLockMenuClick() {
        track("lock_menu_click", new LinkedHashMap<String, String>());
    }

    public static void trackLockMenuTurnOff() {
        track("lock_menu_turn_off", new LinkedHashMap<String, String>());
    }

    public static void trackLockNotNow() {
        track("lock_not_now", new LinkedHashMap<String, String>());
    }

    public static void trackLockTurnOff() {
        track("lock_turn_off", new LinkedHashMap<String, String>());
    }

    public static void trackAdLockClick() {
        track("lock_ad_click", new LinkedHashMap<String, String>());
    }

    private static Map<String, String> properties(String key, String value) {
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put(key, value);
        return properties;
    }

    private static void track(String eventName, Map<String, String> properties) {
        AmplitudeTracker.getInstance(App.getInstance()).track(eventName, properties);
    }
}
