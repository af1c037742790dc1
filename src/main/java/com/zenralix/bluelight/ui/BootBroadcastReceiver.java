/*
 * Starts FilterService for every broadcast delivered to this receiver; the intent's action is not
 * checked, so any delivered broadcast starts it.
 */
package com.zenralix.bluelight.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenralix.bluelight.service.FilterService;

/**
 * 开机启动广播接收器
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, FilterService.class));
    }
}
