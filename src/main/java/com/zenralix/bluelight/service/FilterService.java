package com.zenralix.bluelight.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenralix.bluelight.notification.BlueLightNotification;
import com.zenralix.bluelight.ui.filter.FilterController;
import com.zenralix.bluelight.utility.ConfigPreferences;

/**
 * Runs in the :service process and shows the filter: a full-screen window over other apps,
 * coloured by FilterController.computeFilterColor. It takes the actions FilterController sends;
 * a start without an action restores the saved filter. It also keeps the persistent notification
 * and runs the pause countdown while the preference is_open_pause is set.
 */
public final class FilterService extends Service implements ConfigPreferences.KeyChangeCallback {

    private static final String ACTION_FILTER_MODE = "com.zenralix.bluelight.action.filter.mode";
    private static final String ACTION_FILTER_OFF = "com.zenralix.bluelight.action.filter.mode.tmp.off";
    private static final String ACTION_UPDATE_NOTIFICATION = "com.zenralix.bluelight.update_notification_icon";

    private static final int NOTIFICATION_ID = 1;
    // A pause lasts 30 minutes; count_down_time is the number of minutes left.
    private static final int PAUSE_MINUTES = 30;
    private static final long TICK_MILLIS = 60 * 1000L;

    // One per process: each instance registers its own click receiver.
    private static BlueLightNotification notification;

    private WindowManager windowManager;
    private View overlayView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    // What the filter should show when no pause hides it.
    private boolean filterOn;
    private int filterColor;
    // Minutes left in the running pause, or -1 when none runs.
    private int pauseMinutesLeft = -1;

    public static void start(Context context) {
        context.startService(new Intent(context, FilterService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        ConfigPreferences.getInstance().addKeyChangeListener(this);
        // A pause set before this process started still has to end.
        if (ConfigPreferences.getInstance().getBooleanWithDefault("is_open_pause")) {
            startPause();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_FILTER_MODE.equals(action)) {
            filterOn = true;
            filterColor = FilterController.computeFilterColor(intent.getIntExtra("color", -1), intent.getIntExtra("dim", -1));
            updateOverlay();
        } else if (ACTION_FILTER_OFF.equals(action)) {
            filterOn = false;
            updateOverlay();
        } else if (ACTION_UPDATE_NOTIFICATION.equals(action)) {
            if (notification == null) {
                notification = new BlueLightNotification(getApplicationContext());
            }
            startForeground(NOTIFICATION_ID, notification.buildNotification(intent.getIntExtra("type", 0)));
        } else if (action == null) {
            restoreFilter();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConfigPreferences.getInstance().removeKeyChangeListener(this);
        handler.removeCallbacks(pauseTick);
        removeOverlay();
    }

    @Override
    public void onKeyChanged(ConfigPreferences.PreferenceKey<?> key) {
        if ("is_open_pause".equals(key.getKey())) {
            if (ConfigPreferences.getInstance().getBooleanWithDefault("is_open_pause")) {
                startPause();
            } else if (pauseMinutesLeft >= 0) {
                // Un-paused early: the filter comes back at once, and the settings screen stops its countdown.
                handler.removeCallbacks(pauseTick);
                pauseMinutesLeft = -1;
                sendBroadcast(new Intent("pause_time_over"));
                updateOverlay();
            }
        }
    }

    // As FilterController.applyFilter: mode 0 is off, any other mode shows the saved temperature and dim.
    private void restoreFilter() {
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        filterOn = prefs.getInt("blue_light_mode_type", 0) != 0;
        if (filterOn) {
            filterColor = FilterController.computeFilterColor(prefs.getIntWithDefault("color_temperature_custom"),
                    prefs.getIntWithDefault("color_dim_custom"));
        }
        updateOverlay();
    }

    private void startPause() {
        if (pauseMinutesLeft < 0) {
            pauseMinutesLeft = PAUSE_MINUTES;
            updateOverlay();
            handler.post(pauseTick);
        }
    }

    private final Runnable pauseTick = new Runnable() {
        @Override
        public void run() {
            if (pauseMinutesLeft > 0) {
                Intent intent = new Intent("update_pause_time");
                intent.putExtra("count_down_time", pauseMinutesLeft);
                sendBroadcast(intent);
                pauseMinutesLeft--;
                handler.postDelayed(this, TICK_MILLIS);
            } else {
                // Cleared before the preference changes, so onKeyChanged finds no pause to end.
                pauseMinutesLeft = -1;
                sendBroadcast(new Intent("pause_time_over"));
                ConfigPreferences.getInstance().setBoolean("is_open_pause", false);
                updateOverlay();
            }
        }
    };

    private void updateOverlay() {
        if (filterOn && pauseMinutesLeft < 0) {
            if (overlayView == null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.TRANSLUCENT);
                overlayView = new View(this);
                windowManager.addView(overlayView, params);
            }
            overlayView.setBackgroundColor(filterColor);
        } else {
            removeOverlay();
        }
    }

    private void removeOverlay() {
        if (overlayView != null) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
    }
}
