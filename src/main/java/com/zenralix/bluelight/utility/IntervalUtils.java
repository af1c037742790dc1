/*
 * Picks the sync period in milliseconds: 300000 (five minutes) on test devices, 14400000 (four
 * hours) otherwise.
 */
package com.zenralix.bluelight.utility;

import java.util.concurrent.TimeUnit;

public final class IntervalUtils {
    public static long getSyncInterval() {
        if (DeviceInfo.isTestDevice()) {
            return TimeUnit.MINUTES.toMillis(5);
        } else {
            return TimeUnit.HOURS.toMillis(4);
        }
    }
}
