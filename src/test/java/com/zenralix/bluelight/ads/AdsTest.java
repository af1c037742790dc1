/*
 * Tests the app's ad integration end to end under Robolectric. Each test launches the main process
 * and sets a test ad on one network class, or none. It then walks splash, home or the lock screen
 * and checks what is rendered, which records reach the AmplitudeTracker log tag and which clicks
 * finish the activity. homeAfterSave builds splash before home because home is started from the
 * intent splash queued. The later tests call PageAdLoader, AdShowManager, PageConfig and AdCache
 * directly to check the show interval, the daily maximum, the count interval and cache expiry.
 */
package com.zenralix.bluelight.ads;

import static com.zenralix.bluelight.AppProcess.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.taltevel.ads.PageAdLoader;
import com.taltevel.ads.AdShowManager;
import com.taltevel.ads.AdsException;
import com.taltevel.ads.AdsListener;
import com.taltevel.ads.appad.AppAd;
import com.taltevel.ads.cache.AdCache;
import com.taltevel.ads.config.PageConfig;
import com.taltevel.ads.formats.AdInstance;
import com.zenralix.bluelight.App;
import com.zenralix.bluelight.AppProcess;
import com.zenralix.bluelight.R;
import com.zenralix.bluelight.ui.HomeActivity;
import com.zenralix.bluelight.ui.SplashActivity;
import com.zenralix.bluelight.ui.lockscreen.LockScreenActivity;
import com.zenralix.bluelight.utility.ConfigPreferences;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The ad library as the app joins it (policy: assets/ad_policy.json). The stand-in networks answer
 * "no fill" unless a test sets an ad; their results and the library's reach the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AdsTest {
    /**
     * Set anew in setUp before every test; the helpers use it to read started intents and
     * preferences and to build loaders.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        app = AppProcess.launch(AppProcess.MAIN);
        // The guide was seen, so the app starts to home.
        ConfigPreferences.getInstance().setBoolean("is_first_launch", false);
    }

    /** Whether a log line of tag starts with text and holds every field. */
    private static boolean logged(String tag, String text, String... fields) {
        // Matches on the prefix first, then needs every field as a substring anywhere in the same
        // message. With no fields, allMatch over an empty stream is true, so only the prefix
        // counts. For example, ("adRecords ", "eventType=1", "pageId=1") matches a line that
        // starts with "adRecords " and contains both fields in any order.
        return AppProcess.messages(tag).stream().anyMatch(m -> m.startsWith(text) && Arrays.stream(fields).allMatch(m::contains));
    }

    /** Starts the app to home, waits until its primary ad load is done, clicks Save and waits for the end step. */
    private ActivityController<HomeActivity> homeAfterSave(BooleanSupplier loadDone) throws Exception {
        // Splash runs first and starts home; that intent is taken from the app's started-activity
        // queue so home is built as Android would launch it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The caller decides what counts as a finished load: an ad held by AdManager, a canShow
        // log line or a no-fill record.
        await(50, loadDone);
        // panelButton is the Save action; any ad is placed into ad_container only after it.
        home.get().findViewById(R.id.panelButton).performClick();
        ViewGroup adContainer = home.get().findViewById(R.id.ad_container);
        // Done when an ad view was added or home finished by itself, which is the path without an
        // ad.
        await(50, () -> adContainer.getChildCount() > 0 || home.get().isFinishing());
        return home;
    }

    @Test
    public void filledHomeAdShowsAfterSaveAndItsCloseClosesHome() throws Exception {
        // Gives the NativeAd class a fill; without it that network answers no fill.
        NativeAd.setTestAd("Night Reader", "Dark pages at night", "Easy on the eyes", "Install", null, null);
        HomeActivity home = homeAfterSave(() -> AdManager.getInstance().hasAd()).get();
        ViewGroup adContainer = home.findViewById(R.id.ad_container);
        assertEquals(1, adContainer.getChildCount());
        assertEquals("Night Reader", ((TextView) adContainer.findViewById(R.id.av_title)).getText().toString());
        assertEquals("Dark pages at night", ((TextView) adContainer.findViewById(R.id.av_summary)).getText().toString());
        assertEquals("Install", ((TextView) adContainer.findViewById(R.id.av_action_button)).getText().toString());
        // The container fades in, so the dismiss button is tapped only after alpha reaches 1, with
        // home still open.
        await(50, () -> adContainer.getAlpha() == 1f);
        assertFalse(home.isFinishing());
        adContainer.findViewById(R.id.btn_dismiss).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void shownAdRecordsImpressionAndItsClickFinishesHome() throws Exception {
        // This time the fill comes from the AdLoader class, which the impression record below
        // reports as adSource=4 on page 1.
        AdLoader.setTestAd("Dim Screen", "Filter", "Get", null, null);
        HomeActivity home = homeAfterSave(() -> AdManager.getInstance().hasAd()).get();
        assertTrue(logged("AmplitudeTracker", "adRecords ", "eventType=1", "pageId=1", "adSource=4"));
        // Before any click only the eventType=1 record exists; eventType=2 appears once the ad is
        // clicked.
        assertFalse(logged("AmplitudeTracker", "adRecords ", "eventType=2"));
        home.findViewById(R.id.av_action_button).performClick();
        assertTrue(home.isFinishing());
        assertTrue(logged("AmplitudeTracker", "adRecords ", "eventType=2", "pageId=1", "adSource=4"));
    }

    @Test
    public void lockScreenShowsSecondaryAdAndItsClickClosesIt() throws Exception {
        // The asserts below show how these fields surface: 42L is logged as timeStamp=42 and
        // house-4 as appIdPs, while app-9 and ps-9 end up as appId and appIdPs in the install
        // cache.
        AppAd.setTestAd("Sleep App", "Sleep well", "Open", "org.example.sleep", null, null, "Tools", 42L, "house-4",
                "app-9", "ps-9");
        // The lock screen loads its ad when it is created; no Save step is involved.
        Activity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        ViewGroup adArea = lock.findViewById(R.id.ad_container);
        await(50, () -> adArea.getChildCount() > 0);
        assertEquals("Sleep App", ((TextView) adArea.findViewById(R.id.title)).getText().toString());
        assertEquals("Sleep well", ((TextView) adArea.findViewById(R.id.lock_ad_body)).getText().toString());
        assertEquals("Open", ((TextView) adArea.findViewById(R.id.lock_ad_action)).getText().toString());
        assertTrue(logged("AmplitudeTracker", "adRecords ", "eventType=1", "pageId=4", "adSource=7", "timeStamp=42",
                "appIdPs=house-4"));
        // Clicking the ad layout closes the lock screen and stores an install record keyed by the
        // ad's package name.
        adArea.findViewById(R.id.lock_ad_layout).performClick();
        assertTrue(lock.isFinishing());
        // A missing key yields the empty string, so the contains checks fail with the stored value
        // as the message.
        String install = app.getSharedPreferences("ad_install_cache", Context.MODE_PRIVATE).getString("org.example.sleep", "");
        assertTrue(install, install.contains("\"appId\":\"app-9\"") && install.contains("\"appIdPs\":\"ps-9\""));
    }

    @Test
    public void showIntervalKeepsTheNextHomeAdFromLoading() throws Exception {
        NativeAd.setTestAd("Night Reader", null, "Easy on the eyes", "Install", null, null);
        // The first home shows an ad, which records a show time, is dismissed and is fully torn
        // down before the second launch.
        ActivityController<HomeActivity> first = homeAfterSave(() -> AdManager.getInstance().hasAd());
        first.get().findViewById(R.id.btn_dismiss).performClick();
        first.pause().stop().destroy();
        // Within the policy's minute after a show on pages 1-3 home gets no ad and goes on.
        HomeActivity second = homeAfterSave(() -> logged("ad_sdk", "pageId : 1. canShow : false")).get();
        await(50, second::isFinishing);
        assertEquals(0, ((ViewGroup) second.findViewById(R.id.ad_container)).getChildCount());
        // hasAd stays false because the refused page never loaded an ad.
        assertFalse(AdManager.getInstance().hasAd());
    }

    @Test
    public void noFillLetsHomeGoOnToItsOtherSteps() throws Exception {
        // No test ad is set, so every network answers no fill; the eventType=9 record on page 1 is
        // what the wait looks for.
        HomeActivity home = homeAfterSave(() -> logged("AmplitudeTracker", "adRecords ", "eventType=9", "pageId=1")).get();
        await(50, home::isFinishing);
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.ad_container)).getChildCount());
    }

    private boolean canShow(int page) {
        // Builds a new loader on each call, but canShow reads the library's shared show records,
        // and the count-interval test shows that a call can itself count.
        return new PageAdLoader.AdLoaderBuilder(app, page).build().canShow();
    }

    @Test
    public void intervalAndDailyMaximumFromThePolicy() {
        AdShowManager shows = AdShowManager.getInstance(app);
        // Nothing has been recorded yet, so page 1 may show.
        assertTrue(canShow(1));
        // What an impression on page 2 records, now and a minute ago.
        shows.recordShowTime(2, System.currentTimeMillis());
        // Pages 1-3 share one minute between shows; page 4 has no interval.
        assertFalse(canShow(1));
        assertFalse(canShow(2));
        assertTrue(canShow(4));
        // 61000 ms is 61 s, just past the one-minute interval, so page 1 opens again.
        shows.recordShowTime(2, System.currentTimeMillis() - 61000);
        assertTrue(canShow(1));
        // Fifteen shows recorded on page 3 reach the policy's daily maximum, which also blocks
        // page 1 but not page 4.
        for (int i = 0; i < 15; i++) {
            shows.recordShow(3);
        }
        assertFalse(canShow(1));
        assertTrue(canShow(4));
        // The daily count starts again a day after it began.
        app.getSharedPreferences("interval", Context.MODE_PRIVATE).edit().putLong("std", System.currentTimeMillis() - 25 * 3600000L).commit();
        assertTrue(canShow(1));
    }

    @Test
    public void countIntervalLetsEveryNthCheckThrough() throws Exception {
        // countInterval is private, so it is set by reflection on the live config the library
        // holds for page 4.
        Field countInterval = PageConfig.class.getDeclaredField("countInterval");
        countInterval.setAccessible(true);
        // With a value of 2, checks pass in turn: the first is true, the second false, the third
        // true again.
        countInterval.setInt(com.taltevel.ads.manager.AdManager.getInstance(app).getPageConfig(4), 2);
        assertTrue(canShow(4));
        assertFalse(canShow(4));
        assertTrue(canShow(4));
    }

    /** Loads page 4 through the library; the ads, or null on an error. */
    private List<AdInstance> load() throws Exception {
        // A one-element array lets the anonymous listener store its result where the wait lambda
        // can read it: a List on success or the AdsException on error.
        Object[] result = new Object[1];
        new PageAdLoader.AdLoaderBuilder(app, 4).setListener(new AdsListener() {
            @Override
            public void onAdsLoaded(List<AdInstance> ads) {
                result[0] = ads;
            }

            @Override
            public void onError(AdsException e) {
                result[0] = e;
            }
        }).build().loadAds();
        await(50, () -> result[0] != null);
        // The instanceof check tells the two outcomes apart; the cast to List is unchecked.
        return result[0] instanceof List ? (List<AdInstance>) result[0] : null;
    }

    @Test
    public void unshownAdsWaitInTheCacheUntilTheyExpire() throws Exception {
        NativeAd.setTestAd("Cached", null, "Body", "Install", null, null);
        // The first load fills from the network, and the ad stays cached for page 4 because it is
        // never shown.
        AdInstance ad = load().get(0);
        NativeAd.clearTestAd();
        // With the fill cleared, the second load still returns the very same instance, so it can
        // only have come from the cache.
        assertSame(ad, load().get(0));
        assertEquals(Arrays.asList(ad), AdCache.getInstance().getAds(4));
        // The policy keeps Facebook ads for 60 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertTrue(AdCache.getInstance().getAds(4).isEmpty());
        assertNull(load());
    }
}
