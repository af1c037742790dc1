package com.zenralix.bluelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.appsflyer.AppsFlyerLifecycleCallbacks;
import com.taltevel.ads.AdsSdk;
import com.taltevel.ads.track.TrackManager;
import com.zenralix.bluelight.analytics.AnalyticsEvents;
import com.zenralix.bluelight.service.FilterService;
import com.zenralix.bluelight.ui.HomeActivity;
import com.zenralix.bluelight.utility.ConfigPreferences;
import com.zenralix.bluelight.utility.CrashHandler;
import com.zenralix.bluelight.utility.IntervalUtils;
import com.zenralix.bluelight.utility.SPConstant;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

/** App.onCreate in each process (DESIGN.md "Host"), the analytics events and the crash handler. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStartupTest {
    // App installs its CrashHandler JVM-wide; later tests get the handler from before.
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void mainProcessStartsAdsAnalyticsAndCrashReporting() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        assertSame(app, AdsSdk.getContext());
        assertEquals("B1", AdsSdk.getAppKey());
        TrackManager.getInstance().trackEvent("ad_show", Collections.singletonMap("slot", "home"));
        assertTrue(messages("AmplitudeTracker").contains("ad_show {slot=home}"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(messages("Fabric").contains("with Crashlytics"));
        await(() -> count("build_config {config=AdClientInfo{") == 1);
        assertTrue(messages("AmplitudeTracker").stream().anyMatch(m -> m.contains("pkgName='com.zenralix.bluelight'")));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serviceProcessStartsFilterServiceTrackersAttributionAndLockScreen() throws Exception {
        App app = AppProcess.launch(AppProcess.SERVICE);
        assertEquals(FilterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(messages("AmplitudeTracker").contains("attribution_error {error=attribution service not available}"));
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        await(() -> count("start com.zenralix.bluelight") == 1 && count("build_config ") == 1);
        // The report runs at once (the periodic run right after is skipped) and again each interval
        // of the looper; the report's own wall-clock rule is met by dating the last report back.
        long interval = IntervalUtils.getSyncInterval();
        ConfigPreferences.getInstance().setLong(SPConstant.LATEST_REPORT_BUILD_CONFIG_TIME, 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(interval - 1));
        assertEquals(0L, ConfigPreferences.getInstance().getLongWithDefault(SPConstant.LATEST_REPORT_BUILD_CONFIG_TIME));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        await(() -> count("build_config ") == 2);
        assertNull(AdsSdk.getContext());
    }

    @Test
    public void buildConfigIsReportedAtMostOncePerInterval() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        await(() -> count("build_config ") == 1);
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        String key = SPConstant.LATEST_REPORT_BUILD_CONFIG_TIME;
        long reported = prefs.getLongWithDefault(key);
        long interval = IntervalUtils.getSyncInterval();
        // The rule reads the wall clock: the last report is dated back to inside, then to the end of, the interval.
        for (long inside : new long[] {reported, reported - interval + 60_000}) {
            prefs.setLong(key, inside);
            AnalyticsEvents.reportBuildConfigAsync(app);
            assertEquals(inside, prefs.getLongWithDefault(key));
        }
        prefs.setLong(key, reported - interval);
        AnalyticsEvents.reportBuildConfigAsync(app);
        assertTrue(prefs.getLongWithDefault(key) >= reported);
        await(() -> count("build_config ") == 2);
    }

    @Test
    public void pickedModeReachesTracker() throws Exception {
        AppProcess.launch(AppProcess.MAIN);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) home.findViewById(R.id.mode_list)).getChildAt(0).performClick();
        assertTrue(messages("AmplitudeTracker").contains("home_light_type {mode=Candle}"));
    }

    @Test
    public void attributionSdkCallbacksAreReportedInsteadOfRegistered() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        AppsFlyerLifecycleCallbacks flyer = new AppsFlyerLifecycleCallbacks();
        AppsFlyerLifecycleCallbacks other = new AppsFlyerLifecycleCallbacks() { };
        app.registerActivityLifecycleCallbacks(flyer);
        app.registerActivityLifecycleCallbacks(other);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(0, flyer.created);
        assertEquals(1, other.created);
        assertTrue(messages("AttributionTracker").contains("init report_activity {}"));
    }

    @Test
    public void uncaughtExceptionMarksCrashThenEndsProcess() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        int[] exitStatus = {-1};
        // Turns CrashHandler's System.exit into an exception, so the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) { }
            @Override public void checkPermission(Permission permission, Object context) { }
            @Override public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread thread = new Thread(() -> { throw new IllegalStateException("crash"); });
            thread.start();
            thread.join();
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(1, exitStatus[0]);
        assertTrue(app.getSharedPreferences("score_guide_record", 0).getBoolean("is_app_crashed", false));
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static long count(String prefix) {
        return messages("AmplitudeTracker").stream().filter(m -> m.startsWith(prefix)).count();
    }

    /** Idles the main looper, up to 20 s of real time, until background work has posted its results. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
