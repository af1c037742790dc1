/*
 * Shows a two-page lock screen over the keyguard: page 1 holds the lock screen content and page 0
 * is an empty page. Swiping to page 0 and letting the pager settle finishes the activity and,
 * unless the pause preference is set, applies the screen filter. Every resume returns to page 1
 * and closes any KeyguardDismissActivity. onDestroy starts that activity again if the device is
 * still locked, so leaving this screen also clears the keyguard.
 */
package com.zenralix.bluelight.ui.lockscreen;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.analytics.AnalyticsEvents;
import com.zenralix.bluelight.listeners.ListenerRegistry;
import com.zenralix.bluelight.ui.animation.BaseActivity;
import com.zenralix.bluelight.ui.filter.FilterController;
import com.zenralix.bluelight.utility.ConfigPreferences;

public final class LockScreenActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnSystemUiVisibilityChangeListener, ScreenHost {

    private SwipeViewPager mViewPager;
    private PageTouchListener touchListener;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SHOW_WHEN_LOCKED puts this window above the keyguard, and DISMISS_KEYGUARD asks the
        // system to drop a non-secure keyguard while it shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(LockScreenActivity.this);
        applySystemUiFlags();

        setContentView(R.layout.activity_lockscreen);

        touchListener = new PageTouchListener(this);
        mViewPager = (SwipeViewPager) findViewById(R.id.content_pager);
        mViewPager.setOnTouchListener(touchListener);
        // A limit of 3 exceeds the two pages, so neither page is torn down while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);
        final FragmentPagerAdapter pageAdapter = new PageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pageAdapter);

        selectDefaultPage();
        // Paired with unregister in onDestroy.
        ListenerRegistry.register();
    }

    private void selectDefaultPage() {
        // Page 1 is the lock screen content; page 0 is the empty page that closes the screen.
        mViewPager.setCurrentItem(1);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        ListenerRegistry.unregister();
        // Runs after the registry is released; if the keyguard is still up, a transparent activity
        // is started to dismiss it.
        KeyguardDismissActivity.launchIfLocked(this);
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Ends the keyguard-dismiss helper in case it is still showing when the lock screen comes
        // back.
        KeyguardDismissActivity.finishIfRunning();
        selectDefaultPage();
        applySystemUiFlags();
        FilterController.animateBackground(mViewPager);
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    /**
     * Leaves out the super call, so no view or fragment state is written into the bundle.
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Only API 19 and API 21 or later get immersive flags; other versions keep the default system
     * bars.
     */
    private void applySystemUiFlags() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#33000000"));
        }
    }

    @Override
    public final void onBackPressed() {
        // Back never finishes this activity: on page 1 it is ignored, and on any other page it
        // moves one page left.
        if (mViewPager.getCurrentItem() != 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Re-applies the immersive flags whenever the system reports the fullscreen bit cleared.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            applySystemUiFlags();
        }
    }

    private final class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            return 2;
        }

        @Override
        public final Fragment getItem(int position) {
            // Other positions give null, but getCount keeps the pager at two pages.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new Fragment();
                    break;
                case 1:
                    fragment = LockScreenFragment.newInstance(LockScreenActivity.this);
                    break;
            }
            return fragment;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        final boolean homePage = position == 0;
        // Swiping is turned off on the empty page, so the pager cannot be dragged back once it
        // lands there.
        mViewPager.setSwipeEnable(!homePage);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // 0: the pager is idle
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Acting only on idle means the finish happens after the swipe has settled on page 0.
            switch (mViewPager.getCurrentItem()) {
                case 0:
                    AnalyticsEvents.trackLockEnterHome();
                    finish();
                    if (!ConfigPreferences.getInstance().getBooleanWithDefault("is_open_pause")) {
                        FilterController.applyFilter(this);
                    }
                    break;
            }
        }
    }
}
