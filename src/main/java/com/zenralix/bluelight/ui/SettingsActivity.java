/*
 * Settings screen: SingleFragmentActivity hosts a FilterControlFragment under a toolbar whose
 * title comes from a string resource.
 */
package com.zenralix.bluelight.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenralix.bluelight.ui.animation.SingleFragmentActivity;
import com.zenralix.bluelight.ui.main.FilterControlFragment;

public class SettingsActivity extends SingleFragmentActivity {

    public static void start(Context context) {
        final Intent intent = new Intent(context, SettingsActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected final void initLayout() {
        super.initLayout();

        // Uses the same transition pair that HomeActivity applies when it is launched.
        overridePendingTransition(2130968586, 2130968587);
    }

    @Override
    protected final Fragment createFragment() {
        return FilterControlFragment.newInstance();
    }

    @Override
    protected final String getToolbarTitle() {
        return getString(2131034234);
    }

}
