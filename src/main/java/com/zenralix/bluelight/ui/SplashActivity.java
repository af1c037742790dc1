/*
 * Routes each launch: when the "is_first_launch" preference is set, it clears
 * "is_settings_page_to_guide" and opens the guide, otherwise HomeActivity. In both cases the
 * splash finishes right away, with transitions turned off on entry and on finish.
 */
package com.zenralix.bluelight.ui;

import android.os.Bundle;

import com.zenralix.bluelight.ui.animation.BaseActivity;
import com.zenralix.bluelight.utility.ConfigPreferences;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        if (ConfigPreferences.getInstance().getBooleanWithDefault("is_first_launch")) {
            //第一次启动，标记引导页不是从设置页进入的
            ConfigPreferences.getInstance().setBoolean("is_settings_page_to_guide", false);
            //启动引导页
            GuideActivity.start(this);
        } else {
            HomeActivity.start(this);
        }
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The empty body ignores back presses while this screen exists.
     */
    @Override
    public void onBackPressed() {

    }
}
