/*
 * Exercises HomeActivity in the main process. Tests tap mode entries, move the dim slider and
 * press Save, then check the overlay the filter service would draw, the selected list icon, the
 * stored preferences and the next screen. The static deliver drains the started-service queue into
 * one FilterService controller, creating it on the first intent; FilterServiceTest reuses it. The
 * overlay helper keeps that controller in the service field, so every check in a test reaches the
 * same service. The save helper sorts outcomes into guide, rating, leave or none, and ratingHome
 * sets up the store install and apply count that lead to the rating panel.
 */
package com.zenralix.bluelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenralix.bluelight.service.FilterService;
import com.zenralix.bluelight.ui.HomeActivity;
import com.zenralix.bluelight.ui.feedback.FeedbackActivity;
import com.zenralix.bluelight.ui.filter.FilterController;
import com.zenralix.bluelight.ui.lockscreen.LockScreenGuideActivity;
import com.zenralix.bluelight.utility.ConfigPreferences;
import com.zenralix.bluelight.utility.ScoreGuideManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The home screen, with the filter service run on the intents it sends. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class HomeTest {
    private App app;
    /**
     * Null until the first delivery creates the service; kept across overlay calls so each command
     * reaches the same instance.
     */
    private ServiceController<FilterService> service;

    @Before
    public void launch() throws Exception {
        // Each test starts from a newly launched app in the main process.
        app = AppProcess.launch(AppProcess.MAIN);
    }

    /** Runs the service intents the app sent, as Android delivers them to the :service process. */
    static ServiceController<FilterService> deliver(Context app, ServiceController<FilterService> service) {
        // Idling first lets intents posted by click handlers reach the queue before it is drained.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // The loop drains every queued start, so several commands from one step all run, in order.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                // Only the first intent builds and creates the service; later intents only reach
                // startCommand.
                service = Robolectric.buildService(FilterService.class, intent).create();
            }
            // Each intent is started with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
        return service;
    }

    private Integer overlay() {
        service = deliver(app, service);
        return AppProcess.overlay(app);
    }

    private static void idle(int millis) {
        // Advances the main looper's clock by the given time, running messages that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private HomeActivity home(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Runs whatever the activity scheduled in its first 100 ms before the test touches it.
        idle(100);
        return home;
    }

    /** The list entry showing the title. */
    private static View mode(HomeActivity home, String title) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.mode_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // contentEquals compares with the CharSequence as shown, which may be styled text
            // rather than a String.
            if (title.contentEquals(((TextView) item.findViewById(R.id.title)).getText())) {
                return item;
            }
        }
        // Only children the list has laid out are searched, so an entry scrolled out of view fails
        // here.
        throw new AssertionError("no mode " + title);
    }

    private static boolean selected(HomeActivity home, String title) {
        idle(100);
        return mode(home, title).findViewById(R.id.icon).isSelected();
    }

    /** Presses Save and says which end step followed: leave, rating or guide. */
    private String save(HomeActivity home) {
        home.findViewById(R.id.panelButton).performClick();
        // Five seconds of clock let delayed end steps happen before the outcome is read.
        idle(5000);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The started-activity queue is checked first, so a guide start outranks a rating panel or
        // finishing.
        if (next != null && next.getComponent().getClassName().equals(LockScreenGuideActivity.class.getName())) {
            return "guide";
        }
        // A rating_like_button found in the view tree counts as rating; otherwise finishing counts
        // as leave, and neither gives none.
        return home.findViewById(R.id.rating_like_button) != null ? "rating" : home.isFinishing() ? "leave" : "none";
    }

    @Test
    public void pickModeShowsFilter() {
        HomeActivity home = home(null);
        mode(home, "Candle").performClick();
        // Candle's expected colour is 1800 with dim 30.
        assertEquals((Integer) FilterController.computeFilterColor(1800, 30), overlay());
        assertTrue(selected(home, "Candle"));
        assertFalse(selected(home, "Sunlight"));
        // Picking a mode also records an analytics event naming it.
        assertTrue(AppProcess.messages("AmplitudeTracker").contains("home_light_type {mode=Candle}"));
        mode(home, "Off").performClick();
        // Off removes the overlay altogether.
        assertNull(overlay());
        assertTrue(selected(home, "Off"));
    }

    @Test
    public void dimSliderReappliesAndSwitchesOffToCustom() {
        HomeActivity home = home(null);
        ((SeekBar) home.findViewById(R.id.dim_seekbar)).setProgress(45);
        Spanned status = (Spanned) ((TextView) home.findViewById(R.id.dim_status)).getText();
        assertEquals("Dim: 45%", status.toString());
        RelativeSizeSpan big = status.getSpans(0, status.length(), RelativeSizeSpan.class)[0];
        // The size span starts one past the colon: in "Dim: 45%" the colon is at 3, so the span
        // starts at 4 and covers only the value part.
        assertEquals(status.toString().indexOf(':') + 1, status.getSpanStart(big));
        // With no mode tapped, the expected colour pairs the slider's 45 with 4000.
        assertEquals((Integer) FilterController.computeFilterColor(4000, 45), overlay());
        // Moved while Off: the custom mode (4, Sunlight) is selected and the filter comes back.
        mode(home, "Off").performClick();
        assertNull(overlay());
        ((SeekBar) home.findViewById(R.id.dim_seekbar)).setProgress(60);
        // Moving the slider while Off selects Sunlight.
        assertTrue(selected(home, "Sunlight"));
        assertEquals((Integer) FilterController.computeFilterColor(4000, 60), overlay());
    }

    @Test
    public void saveStoresTheModeAndLeaves() {
        HomeActivity home = home(null);
        mode(home, "Lamp").performClick();
        ((SeekBar) home.findViewById(R.id.dim_seekbar)).setProgress(70);
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        // Before Save the stored type is still 4, so tapping Lamp alone persists nothing.
        assertEquals(4, prefs.getIntWithDefault("blue_light_mode_type"));
        assertEquals("leave", save(home));
        // Save writes Lamp's type 3, its 3200 and the slider's 70.
        assertEquals(3, prefs.getIntWithDefault("blue_light_mode_type"));
        assertEquals(3200, prefs.getIntWithDefault("color_temperature_custom"));
        assertEquals(70, prefs.getIntWithDefault("color_dim_custom"));
    }

    @Test
    public void endStepAfterSave() {
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        // The second save while the lock screen is off shows its guide; with it on, home leaves.
        prefs.setInt("btn_save_click_count", 1);
        // With the stored count at 1, this save is the second, and the lock-screen guide starts.
        assertEquals("guide", save(home(null)));
        // A fresh home saved right afterwards leaves, so at this count the guide appears once.
        assertEquals("leave", save(home(null)));
        prefs.setInt("btn_save_click_count", 1);
        prefs.setBoolean("is_open_lock", true);
        // With the lock screen marked open, the same second save leaves instead.
        assertEquals("leave", save(home(null)));
    }

    /** Home after its third save, installed from the store: the rating panel shows (end step 4). */
    private HomeActivity ratingHome() {
        // Marks the app as installed from the Play store's package.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // Two earlier applies stored, so the save below is the third.
        app.getSharedPreferences("score_guide_record", Context.MODE_PRIVATE).edit().putLong("apply_times", 2).commit();
        HomeActivity home = home(null);
        assertEquals("rating", save(home));
        return home;
    }

    @Test
    public void ratingPanel() {
        HomeActivity home = ratingHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.thanks_layout).getVisibility());
        // Showing the panel records has_shown in the same preferences file.
        assertTrue(app.getSharedPreferences("score_guide_record", Context.MODE_PRIVATE).getBoolean("has_shown", false));
        // The question and its answers show, clear of the shrunk Apply button, the icon and the thanks.
        for (int id : new int[]{R.id.callToActionTitle, R.id.rating_dislike_button, R.id.rating_like_button}) {
            Rect shown = new Rect(), other = new Rect();
            assertTrue(home.findViewById(id).isShown() && home.findViewById(id).getGlobalVisibleRect(shown));
            for (int cover : new int[]{R.id.panelButton, R.id.panelIconFrame, R.id.thanks_layout}) {
                // A view with no visible rectangle counts as clear; otherwise the two rectangles
                // must not intersect.
                assertFalse(home.findViewById(cover).getGlobalVisibleRect(other) && Rect.intersects(shown, other));
            }
        }
        // The panel's buttons answer at once; its looping hint animation is left unplayed.
        home.findViewById(R.id.rating_like_button).performClick();
        // After like, this button opens the store page.
        home.findViewById(R.id.rating_to_rating_button).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The data string is passed as the message so a failure shows the actual link.
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=" + app.getPackageName()));
        assertTrue(home.isFinishing());
        // Shown once: later saves leave.
        assertFalse(ScoreGuideManager.getInstance(app).shouldShowScoreGuide());
    }

    @Test
    public void ratingDislikeOpensFeedback() {
        HomeActivity home = ratingHome();
        home.findViewById(R.id.rating_dislike_button).performClick();
        // Two seconds let the feedback confirmation appear before it is tapped.
        idle(2000);
        home.findViewById(R.id.rating_feedback_sure_btn).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void modeExtraAppliesThatMode() {
        // Extra 2 selects Dawn, expected as 2500 with dim 30.
        HomeActivity home = home(new Intent(app, HomeActivity.class).putExtra("blue_light_type", 2));
        assertEquals((Integer) FilterController.computeFilterColor(2500, 30), overlay());
        assertTrue(selected(home, "Dawn"));
    }
}
