package com.zenralix.bluelight.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenralix.bluelight.utility.ConfigPreferences;

/**
 * Opens the lock screen each time the screen goes off, while the lock screen is switched on
 * ("is_open_lock").
 */
public final class LockScreenController {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConfigPreferences.getInstance().getBoolean("is_open_lock", false)) {
                Intent lockIntent = new Intent(context, LockScreenActivity.class);
                // The receiver's context is not an activity.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockIntent);
            }
        }
    };

    public void show(Context context) {
        context.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
}
