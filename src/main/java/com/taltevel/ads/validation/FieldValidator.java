package com.taltevel.ads.validation;

import android.content.Context;

import com.taltevel.ads.AdsSdk;
import com.taltevel.ads.network.DeviceInfoUtils;
import com.taltevel.reflect.FieldUtils;

/**
 * Checks a placement's condition against the device's or the app's details. key names a field of
 * model.DeviceInfo, or of model.AppInfo when extra is "app"; its value is compared with value by
 * operator: "=", "!=", ">", "<", or "in" with a comma-separated list. Mode "number" compares
 * numbers, any other mode text ignoring case. A field that cannot be read fails the check.
 */
public final class FieldValidator {

    public static boolean adConfigsAreValid(String key, String operator, String value, String extra, String mode) {
        try {
            Context context = AdsSdk.getContext();
            Object info = "app".equals(extra) ? DeviceInfoUtils.buildAppInfo(context) : DeviceInfoUtils.buildDeviceInfo(context);
            Object actual = FieldUtils.getField(info, key).get(info);
            if (actual == null) {
                return false;
            }
            String text = String.valueOf(actual);
            if ("in".equals(operator)) {
                for (String item : value.split(",")) {
                    if (compare(text, item.trim(), mode) == 0) {
                        return true;
                    }
                }
                return false;
            }
            int result = compare(text, value, mode);
            if ("=".equals(operator)) {
                return result == 0;
            } else if ("!=".equals(operator)) {
                return result != 0;
            } else if (">".equals(operator)) {
                return result > 0;
            } else if ("<".equals(operator)) {
                return result < 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static int compare(String actual, String expected, String mode) {
        if ("number".equals(mode)) {
            return Double.compare(Double.parseDouble(actual), Double.parseDouble(expected));
        }
        return actual.compareToIgnoreCase(expected);
    }
}
