package com.zenralix.bluelight;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.attribution.EventCallback;
import com.attribution.Tracker;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AdSettings;
import com.zenralix.bluelight.analytics.AmplitudeTracker;
import com.zenralix.bluelight.analytics.AnalyticsEvents;
import com.zenralix.bluelight.analytics.SecondaryTracker;
import com.zenralix.bluelight.ads.AdEventReporter;
import com.zenralix.bluelight.listeners.ListenerRegistry;
import com.zenralix.bluelight.service.FilterService;
import com.zenralix.bluelight.ui.lockscreen.LockScreenController;
import com.zenralix.bluelight.utility.CrashHandler;
import com.zenralix.bluelight.utility.IntervalUtils;
import com.taltevel.ads.AdsSdk;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class App extends Application {

    private static App instance;
    private static String mainProcessName = "com.zenralix.bluelight";
    private static String serviceProcessName = "com.zenralix.bluelight:service";
    private static String processName;

    private Handler mainHandler;

    private Runnable initTask;
    private Runnable periodicTask;

    public App() {
        mainHandler = new Handler(Looper.getMainLooper());
        initTask = new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread, but the tracker start is handed back to the main
                // looper.
                if (isServiceProcess()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AmplitudeTracker.getInstance(App.getInstance()).start();
                        }
                    });
                }
            }
        };

        // Reposts itself after each run, so once started it repeats for the life of the process.
        periodicTask = new Runnable() {
            @Override
            public void run() {
                AnalyticsEvents.reportBuildConfigAsync(App.this);
                // The delay comes from IntervalUtils on every run, so changes take effect on the
                // next cycle.
                mainHandler.postDelayed(periodicTask, IntervalUtils.getSyncInterval());
            }
        };

        instance = this;
        // The constructor runs before attachBaseContext and onCreate, so processName is set before
        // either branch in onCreate is chosen.
        processName = readProcessName();
        System.err.println("my process name " + processName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each process builds its own App; a process matches at most one of the two names, so
        // these two blocks never both run.
        if (TextUtils.equals(processName, mainProcessName)) {
            AdsSdk.init(instance);
            AdsSdk.setEventTracker(new AdEventReporter());
            AdSettings.addTestDevice("a760eb778a50d150095614fc4c3875b1");
            AdSettings.addTestDevice("4ef20a5bff30df172e237a3e2b08ba57");
            AdsSdk.setAppKey("B1");
            // Loads AsyncTask here on the main thread; any failure is swallowed.
            try {
                Class.forName("android.os.AsyncTask");
            } catch (Throwable ignore) {
                // ignored.
            }


            AnalyticsEvents.reportBuildConfigAsync(this);
            ListenerRegistry.init(this);
            ListenerRegistry.addListener(stateListener);
            installCrashHandler();
            Fabric.with(this, new Crashlytics());
        }

        if (isServiceProcess()) {
            FilterService.start(instance);
            AnalyticsEvents.reportBuildConfigAsync(this);
            new Thread(initTask).start();
            mainHandler.post(periodicTask);
            SecondaryTracker.getInstance();
            Tracker.getInstance();
            Tracker.setEventCallback(eventCallback);
            Tracker.getInstance().init(this, null, null);
            installCrashHandler();
            Fabric.with(this, new Crashlytics());
            new LockScreenController().show(getApplicationContext());
        }
    }

    private static void installCrashHandler() {
        // Wraps the current default handler, so each call adds one more layer to the chain.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    // AppsFlyer callbacks are not registered; an event is reported in their place.
    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks) {
        String className = null;
        // Null callbacks skip the name check and are passed to super unchanged.
        if (callbacks != null && callbacks.getClass() != null) {
            className = callbacks.getClass().getName();
        }
        if (!TextUtils.isEmpty(className) && className.startsWith("com.appsflyer")) {
            Tracker.getInstance().init(this, "report_activity", new HashMap());
        } else {
            super.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    private EventCallback eventCallback = new EventCallback() {
        @Override
        public void onAttribution(Map<String, String> attribution) {
            AnalyticsEvents.reportAttribution(attribution);
        }

        @Override
        public void onAttributionError(String error) {
            AnalyticsEvents.trackAttributionError(error);
        }
    };

    public static boolean isServiceProcess() {
        return TextUtils.equals(processName, serviceProcessName);
    }

    private ListenerRegistry.Listener stateListener = new ListenerRegistry.Listener() {

    };

    // Reads the current process name from /proc/<pid>/cmdline.
    private static String readProcessName() {
        String processName = "";
        int pid = android.os.Process.myPid();

        BufferedReader reader = null;
        try {
            // cmdline holds the name followed by NUL bytes; read() > 0 stops at the first NUL or
            // at end of stream (-1), so only the name is kept.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"));
            int c;
            while ((c = reader.read()) > 0) {
                processName += (char) c;
            }
            return processName;
        } catch (Exception e) {
            // An empty name matches neither process name, so onCreate then starts nothing.
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }
}
