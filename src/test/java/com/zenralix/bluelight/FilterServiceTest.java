/*
 * Drives FilterService through Robolectric: each test launches the app in a chosen process and
 * writes filter settings into ConfigPreferences. It then has HomeTest.deliver run the service
 * intents the app queued, and reads the resulting overlay colour through AppProcess.overlay. The
 * first test keeps one ServiceController across deliveries, so the later start, pause and icon
 * commands reach the same service, whose last foreground notification is then inflated and tapped.
 * The second test sends the boot broadcast from the main process and expects the saved mode to
 * show again.
 */
package com.zenralix.bluelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenralix.bluelight.service.FilterService;
import com.zenralix.bluelight.ui.HomeActivity;
import com.zenralix.bluelight.ui.filter.FilterController;
import com.zenralix.bluelight.utility.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** FilterService in the :service process, its notification and the boot start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FilterServiceTest {

    @Test
    public void actionsAndNotification() throws Exception {
        App app = AppProcess.launch(AppProcess.SERVICE);
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        prefs.setInt("blue_light_mode_type", 2);
        // The expected colour below is built from the stored 2500 and 50, so the restored filter
        // takes the saved custom values even though mode 2 is set.
        prefs.setInt("color_temperature_custom", 2500);
        prefs.setInt("color_dim_custom", 50);
        // App's own start of the service, with no action, restores the saved filter.
        ServiceController<FilterService> service = HomeTest.deliver(app, null);
        // The cast boxes the computed int so assertEquals compares it with the Integer overlay,
        // which is null when no filter shows.
        assertEquals((Integer) FilterController.computeFilterColor(2500, 50), AppProcess.overlay(app));
        FilterController.startFilter(app, 3200, 20);
        // Passing the existing controller sends the command to the already created service instead
        // of building a new one.
        HomeTest.deliver(app, service);
        assertEquals((Integer) FilterController.computeFilterColor(3200, 20), AppProcess.overlay(app));
        FilterController.pauseFilter(app);
        HomeTest.deliver(app, service);
        assertNull(AppProcess.overlay(app));
        // Pausing removes the overlay but leaves the stored mode type at 2.
        assertEquals(2, prefs.getIntWithDefault("blue_light_mode_type"));

        // Two icon updates are delivered in turn, so the notification read below is the one posted
        // for the second.
        FilterController.updateNotificationIcon(app, 2);
        HomeTest.deliver(app, service);
        FilterController.updateNotificationIcon(app, 3);
        HomeTest.deliver(app, service);
        // The re-post moves the highlight from Dawn's picture to Lamp's.
        View bar = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        assertEquals(R.drawable.select_color_night, picture(bar, R.id.notification_button_color_night));
        assertEquals(R.drawable.notification_color_day, picture(bar, R.id.notification_button_color_day));
        // A tap on Lamp (code 2) opens home with mode 3, one on Off (code 5) with mode 0.
        bar.findViewById(R.id.notification_button_lamp).performClick();
        // Idling runs the click's pending work, so the home intent is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The -1 default makes a missing extra fail rather than pass as 0.
        assertEquals(3, home.getIntExtra("blue_light_type", -1));
        bar.findViewById(R.id.notification_button_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("blue_light_type", -1));
    }

    @Test
    public void bootRestartsSavedFilter() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        ConfigPreferences.getInstance().setInt("blue_light_mode_type", 1);
        ConfigPreferences.getInstance().setInt("color_temperature_custom", 1800);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        HomeTest.deliver(app, null);
        // No dim was stored in this test, so the expected colour pairs the saved 1800 with 30.
        assertEquals((Integer) FilterController.computeFilterColor(1800, 30), AppProcess.overlay(app));
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, read through its
     * Robolectric shadow, so pictures are compared by id rather than by pixels.
     */
    private static int picture(View bar, int id) {
        return shadowOf(((ImageView) bar.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
