/*
 * Checks the guide pager when it is reached from SplashActivity on first run and when it is opened
 * from the settings screen. Each test builds GuideActivity from the intent the previous screen
 * started. It reads pages from the ViewPager by their laid-out position and finds the selected dot
 * in the PageIndicator by comparing drawable constant states. On first run no page shows close,
 * and back jumps to the last page without finishing. From settings the last page shows only close,
 * and both close and back finish the activity.
 */
package com.zenralix.bluelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.bluelight.ui.GuideActivity;
import com.zenralix.bluelight.ui.SettingsActivity;
import com.zenralix.bluelight.ui.SplashActivity;
import com.zenralix.bluelight.ui.widgets.PageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GuideTest {
    /**
     * Per page: picture, title and description resource ids, indexed by pager position 0 to 2.
     */
    private static final int[][] PAGES = {
            {R.drawable.guide_picture_1, R.string.guide_title_1, R.string.guide_description_1},
            {R.drawable.guide_picture_2, R.string.guide_title_2, R.string.guide_description_2},
            {R.drawable.guide_picture_3, R.string.guide_title_3, R.string.guide_description_3}};

    @Test
    public void firstRunGuideSwipesThroughThreePagesAndBackJumpsToLast() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The intent splash started is taken from the queue, so the guide is built with whatever
        // extras splash put on it.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        PageIndicator indicator = (PageIndicator) guide.findViewById(R.id.guide_indicator);
        assertEquals(3, indicator.getChildCount());
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // The negative fraction drags forward one page, as the currentItem check that
                // follows confirms; page 0 needs no swipe.
                AppProcess.swipe(pager, -0.6f);
            }
            assertEquals(i, pager.getCurrentItem());
            View page = page(pager, i);
            // Constant states are compared because two loads of one drawable resource are
            // different objects that share a state.
            assertEquals(app.getDrawable(PAGES[i][0]).getConstantState(),
                    ((ImageView) page.findViewById(R.id.image)).getDrawable().getConstantState());
            assertEquals(app.getString(PAGES[i][1]), ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(app.getString(PAGES[i][2]),
                    ((TextView) page.findViewById(R.id.guide_description)).getText().toString());
            // Only the last page shows next, and no first-run page shows close.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, page.findViewById(R.id.guide_next).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.guide_close).getVisibility());
            assertEquals(i, selectedDot(indicator));
        }
        // A jump without smooth scroll lands at once; idling lets the indicator catch up before
        // the dot is read.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, selectedDot(indicator));
        pressBack(guide);
        // Back from page 0 moves to page 2 instead of leaving, and the activity stays open.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selectedDot(indicator));
        assertFalse(guide.isFinishing());
    }

    @Test
    public void guideFromSettingsClosesByButtonOrBack() throws Exception {
        App app = AppProcess.launch(AppProcess.MAIN);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.middleButton1).performClick();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // Close is hidden on the first page even when the guide comes from settings.
        assertEquals(View.GONE, page(pager, 0).findViewById(R.id.guide_close).getVisibility());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View last = page(pager, 2);
        // On the last page from settings, the button group gives way to the close button.
        assertEquals(View.GONE, last.findViewById(R.id.guide_buttons).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.guide_close).getVisibility());
        last.findViewById(R.id.guide_close).performClick();
        assertTrue(guide.isFinishing());

        // A second open from settings checks that back alone also finishes the guide.
        settings.findViewById(R.id.middleButton1).performClick();
        guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        pressBack(guide);
        assertTrue(guide.isFinishing());
    }

    /** The pager's child laid out at the given position. */
    static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are matched by left edge rather than child order: page n sits at n times the
            // pager width, so with a width of 720 the page at position 2 has left 1440.
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no child sits at that offset, for example a page the pager has not laid
        // out.
        throw new AssertionError("no page laid out at " + position);
    }

    private static int selectedDot(PageIndicator indicator) {
        // The selected dot is recognised by sharing the constant state of guide_radio_selected.
        Object selected = indicator.getContext().getDrawable(R.drawable.guide_radio_selected).getConstantState();
        int found = -1;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Keeps the index of the first matching dot; a second match turns the result to -2,
            // and no match leaves -1, so an index assertion passes only with exactly one selected
            // dot. With dots 0 and 2 selected, found goes -1, 0, 0, -2.
            found = indicator.getChildAt(i).getBackground().getConstantState() == selected ? (found == -1 ? i : -2) : found;
        }
        return found;
    }

    private static void pressBack(Activity activity) {
        // Both down and up are sent because an Activity acts on back at key up, after tracking the
        // down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling runs any page change or finish posted by the back handling before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
