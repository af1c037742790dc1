/*
 * Follows a first launch through the splash, guide and home activities by reading the intent each
 * one starts, building the next activity from that intent. It then checks that a second splash
 * goes straight to home.
 */
package com.zenralix.bluelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zenralix.bluelight.ui.GuideActivity;
import com.zenralix.bluelight.ui.HomeActivity;
import com.zenralix.bluelight.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStartTest {
    /** First start: splash → guide → (last page's button) home; home clears the flag, so the next start goes home. */
    @Test
    public void firstStartOpensGuideThenHome() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // Jumps to the last page (index 2) without animation; idling lets the pager build that
        // page's view.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        GuideTest.page(pager, 2).findViewById(R.id.guide_next).performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Setting up home is what clears the first-start flag, so the second splash below sees it
        // cleared.
        Robolectric.buildActivity(HomeActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the started-activity queue, so the last assertion reads the splash's intent and
        // not one that home started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what home started
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
