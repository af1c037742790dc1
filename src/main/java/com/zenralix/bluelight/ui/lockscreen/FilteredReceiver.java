/*
 * Base for broadcast receivers that supply their own IntentFilter; register attaches the receiver
 * to a Context using that filter.
 */
package com.zenralix.bluelight.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class FilteredReceiver extends BroadcastReceiver {

    public final void register(Context context) {
        context.registerReceiver(this, getIntentFilter());
    }

    protected abstract IntentFilter getIntentFilter();
}
