/*
 * Tests the lock screen that the service process opens when the screen goes off. It opens only
 * when is_open_lock is on, shows time, date, battery level and charging state from broadcasts,
 * ignores Back and closes on a swipe. Other tests cover its popup menu, which can turn the feature
 * off or open settings, and the guide activity that stores the choice. openLockScreen calls
 * screenOff, takes the started intent, checks that it targets LockScreenActivity and builds it;
 * menuItem opens the popup and taps a row.
 */
package com.zenralix.bluelight.ui.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenralix.bluelight.App;
import com.zenralix.bluelight.AppProcess;
import com.zenralix.bluelight.R;
import com.zenralix.bluelight.ui.SettingsActivity;
import com.zenralix.bluelight.utility.ConfigPreferences;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LockScreenTest {

    @Test
    public void screenOffOpensLockScreenThatSwipesAway() throws Exception {
        App app = AppProcess.launch(AppProcess.SERVICE);
        // Sent as a sticky broadcast so the lock screen, which registers later, still receives
        // level 85 of scale 100 on AC power.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 85).putExtra("scale", 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // Switched off (the default): the screen going off opens nothing.
        screenOff(app);
        assertNull(shadowOf(app).getNextStartedActivity());

        ConfigPreferences.getInstance().setBoolean("is_open_lock", true);
        // A filter mode is set before the lock screen opens.
        ConfigPreferences.getInstance().setInt("blue_light_mode_type", 2);
        ActivityController<LockScreenActivity> controller = openLockScreen(app);
        LockScreenActivity lock = controller.get();
        TextView time = (TextView) lock.findViewById(R.id.lock_time);
        // The clock text is filled in after creation, so the test waits for it and checks only the
        // HH:mm shape, since the time itself varies.
        AppProcess.await(0, () -> time.getText().length() > 0);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        // The date is formatted now with the same pattern in the default locale.
        assertEquals(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(new Date()),
                ((TextView) lock.findViewById(R.id.lock_date)).getText().toString());
        // Level 85 of scale 100 is shown as 85%.
        assertEquals("85%", ((TextView) lock.findViewById(R.id.lock_battery)).getText().toString());
        TextView status = (TextView) lock.findViewById(R.id.lock_status);
        assertEquals("Charging", status.getText().toString());
        // Unplugging hides the status line once the broadcast has been handled.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle(Duration.ZERO);
        assertEquals(View.GONE, status.getVisibility());

        // Back is ignored, so the lock screen stays open.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        // Swiping to the blank page while the keyguard is still up.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // Cleared so the only started service afterwards is the one the swipe sends.
        shadowOf(app).clearStartedServices();
        // Swiping the pager by 0.6 of a page reaches the blank page, which finishes the activity
        // and starts the service with the filter mode action.
        AppProcess.swipe((ViewPager) lock.findViewById(R.id.content_pager), 0.6f);
        assertTrue(lock.isFinishing());
        assertEquals("com.zenralix.bluelight.action.filter.mode", shadowOf(app).getNextStartedService().getAction());
        controller.pause().stop().destroy();
        // The keyguard dismiss activity is checked only after the controller has been taken
        // through destroy.
        assertEquals(KeyguardDismissActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockMenuTurnsOffOrOpensSettings() throws Exception {
        App app = AppProcess.launch(AppProcess.SERVICE);
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        prefs.setBoolean("is_open_lock", true);
        LockScreenActivity lock = openLockScreen(app).get();
        // Menu position 0 opens a dialog: lock_not_now only closes it, while lock_turn_off clears
        // is_open_lock and finishes the lock screen.
        menuItem(lock, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.lock_not_now).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(lock.isFinishing());
        menuItem(lock, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.lock_turn_off).performClick();
        assertFalse(prefs.getBooleanWithDefault("is_open_lock"));
        assertTrue(lock.isFinishing());

        // While paused, leaving for settings does not bring the filter back.
        prefs.setBoolean("is_open_lock", true);
        prefs.setBoolean("is_open_pause", true);
        lock = openLockScreen(app).get();
        shadowOf(app).clearStartedServices();
        // Position 1 starts settings and finishes the lock screen; with pause on, no service is
        // started, as the null check shows.
        menuItem(lock, 1);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lockGuideFromHomeStoresChoice() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        // As home opens it after its second save (HomeTest.endStepAfterSave).
        Intent guide = new Intent(app, LockScreenGuideActivity.class);

        // The guide shows its dialog on creation; unchecking the box and tapping OK stores false
        // and shows no toast.
        Activity activity = Robolectric.buildActivity(LockScreenGuideActivity.class, guide).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CompoundButton) dialog.findViewById(R.id.checkBox_lock)).setChecked(false);
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBooleanWithDefault("is_open_lock"));
        assertEquals(0, ShadowToast.shownToastCount());

        // Left on and closed with Back: stored, with a toast.
        activity = Robolectric.buildActivity(LockScreenGuideActivity.class, guide).setup().get();
        // Back on the dialog with the box left checked stores true and, once the looper is idled,
        // shows the guide_lock_tip toast.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(Duration.ZERO);
        assertTrue(activity.isFinishing());
        assertTrue(prefs.getBooleanWithDefault("is_open_lock"));
        assertEquals(app.getString(R.string.guide_lock_tip), ShadowToast.getTextOfLatestToast());
    }

    private static void screenOff(App app) {
        // Idling right after the broadcast lets the receiver run and any activity it starts reach
        // the queue.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(Duration.ZERO);
    }

    private static ActivityController<LockScreenActivity> openLockScreen(App app) {
        screenOff(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails the test at once if the screen going off did not start LockScreenActivity.
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class, intent).setup();
        // The extra idle after setup runs the work posted during creation before the caller
        // inspects the screen.
        idle(Duration.ZERO);
        return controller;
    }

    /** Taps the lock page's menu, then the popup's item at the position. */
    private static void menuItem(Activity lock, int position) {
        lock.findViewById(R.id.lock_menu).performClick();
        idle(Duration.ZERO);
        // The popup is found through the application shadow. Its list must already be laid out
        // after idling, otherwise findViewHolderForAdapterPosition returns null.
        View popup = shadowOf(lock.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = (RecyclerView) popup.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        // Zero runs only work due now; a positive duration also advances the clock and runs the
        // timed work in between.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
