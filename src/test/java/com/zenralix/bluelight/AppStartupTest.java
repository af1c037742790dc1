/*
 * Checks what App.onCreate sets up in the main and the service process, through SDK getters,
 * started services, registered receivers, the default uncaught exception handler and log messages
 * under each tracker's tag. Background reports are waited for with await. The build-config
 * report's interval rule is driven by rewriting the stored time of the last report. Each test
 * starts App afresh through AppProcess.launch, and restoreHandler puts back the JVM-wide handler
 * that App replaces.
 */
package com.zenralix.bluelight;

import static com.zenralix.bluelight.AppProcess.await;
import static com.zenralix.bluelight.AppProcess.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLifecycleCallbacks;
import com.taltevel.ads.AdsSdk;
import com.zenralix.bluelight.analytics.AnalyticsEvents;
import com.zenralix.bluelight.service.FilterService;
import com.zenralix.bluelight.utility.ConfigPreferences;
import com.zenralix.bluelight.utility.CrashHandler;
import com.zenralix.bluelight.utility.IntervalUtils;
import com.zenralix.bluelight.utility.SPConstant;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** App.onCreate in each process, the analytics events and the crash handler. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStartupTest {
    // App installs its CrashHandler JVM-wide; later tests get the handler from before.
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Runs after a failing test too, so the JVM's handler is always put back.
     */
    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void mainProcessStartsAdsAnalyticsAndCrashReporting() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        assertSame(app, AdsSdk.getContext());
        assertEquals("B1", AdsSdk.getAppKey());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(messages("Fabric").contains("with Crashlytics"));
        // A step of 0 waits on background work without moving the looper's clock; exactly one
        // build_config report is expected.
        await(0, () -> count("build_config {config=AdClientInfo{") == 1);
        assertTrue(messages("AmplitudeTracker").stream().anyMatch(m -> m.contains("pkgName='com.zenralix.bluelight'")));
        // The main process starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serviceProcessStartsFilterServiceTrackersAttributionAndLockScreen() throws Exception {
        App app = AppProcess.launch(AppProcess.SERVICE);
        assertEquals(FilterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(messages("AmplitudeTracker").contains("attribution_error {error=attribution service not available}"));
        // A screen-off receiver is registered only in this process, for the lock screen.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        await(0, () -> count("start com.zenralix.bluelight") == 1 && count("build_config ") == 1);
        // The report runs at once (the periodic run right after is skipped) and again each interval
        // of the looper; the report's own wall-clock rule is met by dating the last report back.
        long interval = IntervalUtils.getSyncInterval();
        // A last report dated at 0 satisfies the wall-clock rule whenever the next periodic run
        // comes.
        ConfigPreferences.getInstance().setLong(SPConstant.LATEST_REPORT_BUILD_CONFIG_TIME, 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(interval - 1));
        // One ms before the interval ends, no periodic run has happened, so the stored time is
        // still 0.
        assertEquals(0L, ConfigPreferences.getInstance().getLongWithDefault(SPConstant.LATEST_REPORT_BUILD_CONFIG_TIME));
        // The last ms makes the periodic run due; it reports and the count reaches 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        await(0, () -> count("build_config ") == 2);
        // No ads context is set in the service process.
        assertNull(AdsSdk.getContext());
    }

    @Test
    public void buildConfigIsReportedAtMostOncePerInterval() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        await(0, () -> count("build_config ") == 1);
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
        // Exactly one interval back is due: the stored time moves to now (≥ reported) and a second
        // report follows.
        prefs.setLong(key, reported - interval);
        AnalyticsEvents.reportBuildConfigAsync(app);
        assertTrue(prefs.getLongWithDefault(key) >= reported);
        await(0, () -> count("build_config ") == 2);
    }

    @Test
    public void attributionSdkCallbacksAreReportedInsteadOfRegistered() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        AppsFlyerLifecycleCallbacks flyer = new AppsFlyerLifecycleCallbacks();
        // The anonymous subclass has another class name, so it is registered normally, while
        // flyer's exact class is only reported.
        AppsFlyerLifecycleCallbacks other = new AppsFlyerLifecycleCallbacks() { };
        app.registerActivityLifecycleCallbacks(flyer);
        app.registerActivityLifecycleCallbacks(other);
        // setup runs onCreate, which fires onActivityCreated on each registered callback.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(0, flyer.created);
        assertEquals(1, other.created);
        assertTrue(messages("AttributionTracker").contains("init report_activity {}"));
    }

    @Test
    public void uncaughtExceptionMarksCrashThenEndsProcess() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        // -1 means no exit was requested.
        int[] exitStatus = {-1};
        // Turns CrashHandler's System.exit into an exception, so the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            // All other permission checks pass, so only exit is intercepted.
            @Override public void checkPermission(Permission permission) { }
            @Override public void checkPermission(Permission permission, Object context) { }
            @Override public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing here stops System.exit after the status is recorded.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The thread's uncaught exception goes to the default handler that App installed.
            Thread thread = new Thread(() -> { throw new IllegalStateException("crash"); });
            thread.start();
            thread.join();
        } finally {
            // Removed even if join is interrupted, so later tests can exit normally.
            System.setSecurityManager(null);
        }
        assertEquals(1, exitStatus[0]);
        assertTrue(app.getSharedPreferences("score_guide_record", Context.MODE_PRIVATE).getBoolean("is_app_crashed", false));
    }

    /**
     * Counts AmplitudeTracker messages starting with the prefix; the trailing space in
     * "build_config " keeps it from matching longer event names.
     */
    private static long count(String prefix) {
        return messages("AmplitudeTracker").stream().filter(m -> m.startsWith(prefix)).count();
    }
}
