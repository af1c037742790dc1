/*
 * Tests the settings screen both as reached from home and when opened directly. It covers opening
 * and closing it, the pause control, the lock-screen toggle and where the middle buttons lead. The
 * pause control removes a running FilterService's overlay and restores it after a 30-minute
 * countdown. Time is driven by idling Robolectric's main looper. open turns the last started
 * intent into a built activity, so navigation is followed as Android would follow it.
 */
package com.zenralix.bluelight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenralix.bluelight.App;
import com.zenralix.bluelight.AppProcess;
import com.zenralix.bluelight.R;
import com.zenralix.bluelight.service.FilterService;
import com.zenralix.bluelight.ui.feedback.FeedbackActivity;
import com.zenralix.bluelight.ui.share.activity.ShareAppActivity;
import com.zenralix.bluelight.utility.ConfigPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SettingsTest {

    @Test
    public void homeMenuOpensSettingsThatUpAndBackClose() throws Exception {
        // Main process, with the first-launch flag cleared so that splash starts home rather than
        // the guide.
        App app = AppProcess.launch(AppProcess.MAIN);
        ConfigPreferences.getInstance().setBoolean("is_first_launch", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity home = open(app);
        // Round 0 leaves settings through the action bar's up item and round 1 through Back; both
        // rounds must finish it.
        for (int close = 0; close < 2; close++) {
            home.findViewById(R.id.menus).performClick();
            SettingsActivity settings = (SettingsActivity) open(app);
            assertEquals("Settings", settings.getSupportActionBar().getTitle());
            if (close == 0) {
                shadowOf(settings).clickMenuItem(android.R.id.home);
            } else {
                settings.onBackPressed();
            }
            assertTrue(settings.isFinishing());
        }
    }

    @Test
    public void pauseHidesFilterCountsDownAndReapplies() throws Exception {
        // Launching the service process queues a FilterService start, and that intent is used to
        // build the service.
        App app = AppProcess.launch(AppProcess.SERVICE);
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        // A mode chosen on home earlier.
        prefs.setInt("blue_light_mode_type", 4);
        // Creating the service and delivering a start command under the chosen mode adds the
        // overlay checked next.
        FilterService service = Robolectric.buildService(FilterService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // The assertions in this test read a non-null overlay as the filter showing and null as
        // hidden.
        assertNotNull(AppProcess.overlay(service));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // leftButton is the pause control; the countdown views are looked up once and rechecked as
        // the state changes.
        View pause = settings.findViewById(R.id.leftButton);
        TextView countdown = (TextView) settings.findViewById(R.id.pause_countdown);
        View countdownGroup = settings.findViewById(R.id.pause_countdown_group);

        pause.performClick();
        // Idling for zero time runs the work the click posted without moving the clock.
        idle(Duration.ZERO);
        assertTrue(prefs.getBooleanWithDefault("is_open_pause"));
        assertNull(AppProcess.overlay(service));
        assertEquals(View.VISIBLE, countdownGroup.getVisibility());
        // The pause lasts 30 minutes. One idle minute later the text reads 29, and after the
        // remaining 29 minutes the pause ends by itself, the group hides and the overlay is back.
        assertEquals("Resumes in 30 min", countdown.getText().toString());
        idle(Duration.ofMinutes(1));
        assertEquals("Resumes in 29 min", countdown.getText().toString());
        idle(Duration.ofMinutes(29));
        assertFalse(prefs.getBooleanWithDefault("is_open_pause"));
        assertEquals(View.GONE, countdownGroup.getVisibility());
        assertNotNull(AppProcess.overlay(service));

        // Un-pausing early brings the filter back at once.
        pause.performClick();
        // The first click pauses again and removes the overlay; the second click resumes before
        // the timer runs out.
        idle(Duration.ZERO);
        assertNull(AppProcess.overlay(service));
        pause.performClick();
        idle(Duration.ZERO);
        assertFalse(prefs.getBooleanWithDefault("is_open_pause"));
        assertNotNull(AppProcess.overlay(service));
        // Resuming also leaves no animation set on the spinner.
        assertNull(settings.findViewById(R.id.spinner_view).getAnimation());

        // With no mode on there is nothing to pause.
        prefs.setInt("blue_light_mode_type", 0);
        // With mode 0 the click neither sets the pause flag nor shows the countdown.
        pause.performClick();
        idle(Duration.ZERO);
        assertFalse(prefs.getBooleanWithDefault("is_open_pause"));
        assertEquals(View.GONE, countdownGroup.getVisibility());
    }

    @Test
    public void lockToggleFlipsIconAndPreference() throws Exception {
        AppProcess.launch(AppProcess.MAIN);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View icon = settings.findViewById(R.id.lock_icon);
        // The toggle starts off, with its background created from lock_switch_off.
        assertEquals(R.drawable.lock_switch_off, shadowOf(icon.getBackground()).getCreatedFromResId());
        // Each rightButton click flips both the is_open_lock preference and the icon: first to on,
        // then back to off.
        for (boolean on : new boolean[] {true, false}) {
            settings.findViewById(R.id.rightButton).performClick();
            assertEquals(on, ConfigPreferences.getInstance().getBooleanWithDefault("is_open_lock"));
            assertEquals(on ? R.drawable.lock_switch_on : R.drawable.lock_switch_off,
                    shadowOf(icon.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void buttonsOpenGuideShareFeedbackRateAndAbout() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // middleButton1 to middleButton5 open, in order, the guide, share and feedback screens,
        // then a rate link and an about link taken from string resources. Each intent is read
        // right after its click, so each lookup pops exactly one intent.
        settings.findViewById(R.id.middleButton1).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.middleButton2).performClick();
        assertEquals(ShareAppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.middleButton3).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.middleButton4).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(app.getString(R.string.url_rate_app), rate.getDataString());
        settings.findViewById(R.id.middleButton5).performClick();
        assertEquals(app.getString(R.string.url_about_us), shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Opens the activity that was started last, as Android would. */
    private static Activity open(App app) throws Exception {
        // Idling first lets a posted start reach the started-activity queue before it is read.
        idle(Duration.ZERO);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The activity class is loaded by the name in the intent and built with that same intent,
        // so it sees the extras; setup carries it through create, start and resume.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private static void idle(Duration duration) {
        // Runs main-looper work that falls due within the duration; Duration.ZERO runs only what
        // is due now.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
