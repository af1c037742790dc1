/*
 * Gathers report details: the app's version, label and signing digest, device identifiers, the
 * Wi-Fi IP, the last known location and whether an su binary exists. Every reader that queries the
 * package manager, the content resolver or a system service catches any exception and returns
 * null. A missing permission or an absent service therefore gives null instead of an error.
 * getLocation also checks location permission before it makes any query. The methods keep no state
 * and can be called in any order.
 */
package com.taltevel.ads.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.zenralix.bluelight.utility.DeviceInfo;

import java.io.File;
import java.security.MessageDigest;

/**
 * Device and app details for the library's reports. Each returns null or an empty value when the
 * detail cannot be read.
 */
public final class DeviceUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * MD5 of the first signing certificate as lowercase hex.
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first certificate is hashed, so an app signed with several gives only that
            // one's digest; a PackageInfo without signatures throws here and the method returns
            // null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(pi.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // For a Byte argument, %02x formats the unsigned value padded to two digits, so
                // 0x0A gives "0a" and -1 gives "ff"; the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppLabel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes a PackageInfo the caller has already fetched, so there is no lookup to fail; a null
     * argument throws instead of returning null.
     */
    public static int getVersionCode(PackageInfo pi) {
        return pi.versionCode;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs phone-state permission; the SecurityException it throws without
            // it, or a null manager, is caught and gives null.
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context; a null manager or null
            // connection info throws inside the try and ends as null.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The Wi-Fi IPv4 address in dotted form.
     */
    public static String getIpAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getOsName() {
        return "Android";
    }

    /**
     * The last known GPS fix, else the network one; null without location permission or fix.
     */
    public static GeoLocation<Double, Double> getLocation(Context context) {
        // Below API 23, permissions are granted at install and this check is skipped; from 23 on,
        // the method returns null only when both coarse and fine permission are denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The GPS fix is tried first and the network fix is used only when GPS has none;
            // neither call requests a new fix, so what comes back may be stale or null.
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                return new GeoLocation<Double, Double>(location.getLatitude(), location.getLongitude());
            }
        } catch (Exception e) {
            // no location
        }
        return null;
    }

    /**
     * The named interface's MAC as colon-separated uppercase hex; empty when it is absent.
     */
    public static String getInterfaceMac(String interfaceName) {
        return DeviceInfo.getMacAddress(interfaceName);
    }

    /**
     * True when an su binary is found in one of the usual places.
     */
    public static boolean isRooted() {
        // Only the existence of a file is checked and nothing is run, so an su binary elsewhere
        // reads as not rooted and any file at one of these paths reads as rooted.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
