/*
 * Reads the battery level and charging state from the sticky ACTION_BATTERY_CHANGED broadcast.
 * Registering for it returns the last sticky intent at once, so no new broadcast has to arrive.
 * getBatteryLevel turns the raw level into a percentage and normalises the voltage to volts. It
 * divides the level by 10 when the level is more than five times a voltage-based estimate, then
 * clamps it to 100. It returns 0 when the context is null or no intent comes back. isCharging is
 * true only for the AC, USB or wireless plugged states and false on any failure.
 */
package com.zenralix.bluelight.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public final class BatteryUtils {

    public static int getBatteryLevel(final Context context) {
        int batteryLevel = 0;
        if (context != null) {
            try {
                // A real receiver instance is used here because it is unregistered afterwards,
                // while isCharging passes null just to fetch the sticky intent.
                BroadcastReceiver receiverDummy = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                    }
                };
                Intent intent = context.registerReceiver(receiverDummy, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                if (intent != null) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    // Multiplying before dividing keeps integer precision: level 45 with scale 50
                    // gives 4500 / 50 = 90.
                    level *= 100;
                    level /= scale;
                    int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                    float volts = voltage;
                    // Readings between 3000 and 5000 are taken as millivolts, so 3900 becomes 3.9;
                    // any other reading stays as given.
                    if (volts > 3000f && volts < 5000f) {
                        volts /= 1000f;
                    }

                    // At 3.72 V the estimate is 20, so the ratio check only runs above that
                    // voltage.
                    if (volts > 3.72f) {
                        // Compares level with a voltage estimate over 3.6 to 4.2 V. At 3.9 V the
                        // estimate is 50; a level of 400 gives ratio 8 and becomes 40.
                        float ratio = level / ((volts - 3.6f) / 0.5999999f * 100);
                        if (ratio > 5) {
                            level /= 10;
                        }
                    }
                    batteryLevel = level;
                    if (batteryLevel > 100) {
                        batteryLevel = 100;
                    }
                }
                context.unregisterReceiver(receiverDummy);
            } catch (IllegalArgumentException e) { // Catch if battery receiver not registered
            }
        }
        return batteryLevel;
    }

    public static boolean isCharging(final Context context) {
        boolean isCharging = false;

        try {
            Intent intent = null;
            if (context != null) intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // A missing intent or extra reads as 0, which matches none of the plugged constants,
            // so the result is false.
            final int chargePlug = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) : 0;
            isCharging = (
                    chargePlug == BatteryManager.BATTERY_PLUGGED_AC
                            || chargePlug == BatteryManager.BATTERY_PLUGGED_USB
                            || chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS);
        } catch (Exception e) {
            isCharging = false;
        }

        return isCharging;
    }
}
