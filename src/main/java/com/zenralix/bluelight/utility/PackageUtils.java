package com.zenralix.bluelight.utility;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenralix.bluelight.App;

import java.lang.reflect.Method;

/**
 * Package lookups and an overlay-permission check. getPackageInfo and getVersionCode return null
 * or -1 when the name is empty or the lookup fails, printing the exception. canDrawOverlays gets
 * this app's op mode through checkOpMode, which calls AppOpsManager.checkOp by reflection. It then
 * maps the mode to a boolean: allowed gives true, default falls back to the SYSTEM_ALERT_WINDOW
 * permission check, errored depends on the API level, and any other mode gives false. checkOpMode
 * gets the service from App.getInstance rather than from the passed context.
 */
public final class PackageUtils {
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        // A null or empty name skips the lookup.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    public static int getVersionCode(Context context, String packageName) {
        int versionCode = -1;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (null != packageInfo) {
                    versionCode = packageInfo.versionCode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    // Queries AppOpsManager.checkOp for op 24 (system alert window) via reflection
    private static int checkOpMode(int uid, String packageName) {
        // MODE_ERRORED is also the result when reflection or the call fails, so canDrawOverlays
        // treats that as not allowed on API 19 and above.
        int mode = AppOpsManager.MODE_ERRORED;
        try {
            Object appOpsManager = App.getInstance().getSystemService(Context.APP_OPS_SERVICE);
            Class appOpsClass = Class.forName("android.app.AppOpsManager");
            Method checkOp = appOpsClass.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            mode = (Integer) checkOp.invoke(appOpsManager, 24, uid, packageName);
        } catch (Exception ignored) {
        }
        return mode;
    }


    public static boolean canDrawOverlays(Context context) {
        boolean result = true;
        try {
            int mode = checkOpMode(android.os.Process.myUid(), context.getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                result = true;
            } else if (mode == AppOpsManager.MODE_DEFAULT) {
                // MODE_DEFAULT leaves the answer to the ordinary permission grant.
                result = (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED);
            } else if (mode == AppOpsManager.MODE_ERRORED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    result = false;
                } else {
                    // Below API 19 fall back to the permission check
                    result = (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED);
                }
            } else {
                // Covers MODE_IGNORED and any other mode.
                result = false;
            }


        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
