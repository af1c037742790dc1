/*
 * Collects device and environment facts for the app: identifiers (Android ID, a SHA-1 of the IMEI,
 * a 0–99 bucket), account presence, network state and addresses, memory class, pixel sizes,
 * signature and APK hashes, the advertising ID, the WebView user agent and a last known location.
 * Failures are mostly swallowed and turned into null, an empty string or a fallback value rather
 * than thrown. Four results are cached in static fields: the two hashes, treated as not yet
 * computed while empty, and the advertising ID and user agent, which are volatile because they can
 * be written from another thread.
 */
package com.zenralix.bluelight.utility;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenralix.bluelight.R;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;

/**
 * App需要的设备信息
 */

public final class DeviceInfo {
  private static String signatureHash = "";
  private static String apkHash = "";
  /**
   * Written by the background thread started in getAdvertisingId(); volatile so that later reads
   * on other threads see the value.
   */
  private static volatile String advertisingId = null;
  /**
   * Volatile because the fallback path can assign it later from a Runnable posted to the main
   * looper.
   */
  private static volatile String userAgent;

  /**
   * Prefers getAndroidId(); only a null result falls back to the hashed IMEI, so an empty string
   * from getAndroidId() is returned unchanged.
   */
  public static String getDeviceId(Context context) {
    String androidId = getAndroidId(context);
    if (androidId == null) {
      return getHashedDeviceId(context);
    } else {
      return androidId;
    }
  }

  /**
   * Returns one flag per requested type, in the same order. For example, types ("a", "b") with
   * accounts of type "b" only give [false, true]. If the account list cannot be read, every flag
   * is false.
   */
  public static boolean[] hasAccountTypes(Context context, String... accountTypes) {
    Account[] accounts = null;
    try {
      accounts = AccountManager.get(context).getAccounts();
    } catch (SecurityException | IllegalArgumentException e) {
      e.printStackTrace();
    }
    boolean[] resultArray = new boolean[accountTypes.length];
    for (int i = 0; i < accountTypes.length; i++) {
      boolean result = false;
      if (accounts != null && accounts.length > 0) {
        for (Account account : accounts) {
          if (TextUtils.equals(account.type, accountTypes[i])) {
            result = true;
            break;
          }
        }
      }
      resultArray[i] = result;
    }
    return resultArray;
  }

  public static String getAndroidId(Context context) {
    String deviceId = null;
    try {
      deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
      // ignore
    }
    // Tries three sources in turn, moving on only while the value is null or empty: the secure
    // ANDROID_ID, the same key name in the System table, then Build.SERIAL read by reflection.
    if (TextUtils.isEmpty(deviceId)) {
      try {
        deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      } catch (Exception e) {
        // ignore
      }
    }
    if (deviceId == null || deviceId.length() == 0) {
      try {
        Field f = Build.class.getDeclaredField("SERIAL");
        f.setAccessible(true);
        deviceId = (String) f.get(null);
      } catch (Exception exc) {
        // Nothing
      }
    }

    return deviceId;
  }

  /**
   * Hashes the IMEI bytes in the platform default charset with SHA-1 and returns them upper-case
   * through HexUtils.toHex. If there is no IMEI or hashing throws, the result is "UNKNOWN".
   */
  public static String getHashedDeviceId(Context context) {
    String deviceId = getImei(context);
    String hashed = "UNKNOWN";
    if (deviceId != null) {
      try {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] bytes = digest.digest(deviceId.getBytes());
        hashed = HexUtils.toHex(bytes).toUpperCase();
      } catch (Exception exc) {
        // Nothing
      }
    }
    return hashed;
  }

  public static String getImei(Context context) {
    String imei = null;
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // Any exception, including a missing phone permission or a null service, leaves imei null.
      imei = tm.getDeviceId();
    } catch (Exception e) {
      // ignore
    }
    return imei;
  }

  public static boolean isNetworkConnected(Context context) {
    boolean connected = false;
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      connected = false;
    } else {
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
      // A network that is still connecting also counts as connected.
      connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
    return connected;
  }

  public static boolean hasLargeMemoryClass(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    // getMemoryClass() is the per-app heap limit in megabytes, so only limits above 96 MB qualify.
    return am.getMemoryClass() > 96;
  }

  public static float getTouchTargetSizePx(Context context) {
    // Converts the 48 dp touch target to pixels; at density 3.0 this gives 144 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources()
        .getDisplayMetrics());
  }

  /**
   * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 5 dp at scale 1.5 gives 7.5 +
   * 0.5 = 8.
   */
  public static int dpToPx(Context context, int dp) {
    // Get the screen's density scale
    final float scale = context.getResources().getDisplayMetrics().density;
    // Convert the dps to pixels, based on density scale
    return (int) (dp * scale + 0.5f);
  }

  public static int getConfiguredDimenPixels(Context context) {
    return context.getResources().getDimensionPixelSize(R.dimen.content_row_width);
  }

  public static String getSignatureHash(Context context) {
    // Cached once non-empty; if lookup fails, "" is returned and the lookup is tried again on the
    // next call.
    if (!TextUtils.isEmpty(signatureHash)) {
      return signatureHash;
    }
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
          context.getPackageName(), PackageManager.GET_SIGNATURES);
      if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length
          > 0) {
        // Only the first signature is hashed.
        signatureHash = Md5Utils.md5OfBytes(packageInfo.signatures[0].toByteArray());
      }
    } catch (Exception ignored) {
    }
    return signatureHash;
  }

  /**
   * After the first non-empty hash, the packageInfo argument is ignored and the cached value is
   * returned.
   */
  public static String getApkHash(PackageInfo packageInfo) {
    if (!TextUtils.isEmpty(apkHash)) {
      return apkHash;
    }
    apkHash = Md5Utils.md5OfFile(new File(packageInfo.applicationInfo.sourceDir));
    return apkHash;
  }

  public static String getAdvertisingId(final Context context) {
    if (!TextUtils.isEmpty(advertisingId)) {
      return advertisingId;
    }
    // Returns at once with the current value, so the first call usually yields null. A later call
    // sees the ID once the thread has set it, and every call made before then starts another
    // lookup thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          advertisingId = AdvertisingIdHelper.getAdvertisingInfo(context).getId();
        } catch (Exception e) {
        }
      }
    }).start();
    return advertisingId;
  }

  public static String getMacAddress(String interfaceName) {
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        if (intf.getName().equalsIgnoreCase(interfaceName)) {
          byte[] mac = intf.getHardwareAddress();
          if (mac == null) {
            // An interface without a hardware address gives "", the same result as a name that
            // matches nothing or an error.
            return "";
          }
          StringBuilder buf = new StringBuilder();
          for (int idx = 0; idx < mac.length; idx++) {
            // %02X on a byte prints it unsigned, so -1 becomes FF. Bytes {0x0A, -1} build
            // "0A:FF:", and the trailing colon is then removed to give "0A:FF".
            buf.append(String.format("%02X:", mac[idx]));
          }
          if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
          }
          return buf.toString();
        }
      }
    } catch (Exception ex) {
    }
    return "";
  }

  public static String getIpAddress() {
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      // Returns the first non-loopback address in enumeration order, which may be IPv4 or IPv6.
      for (NetworkInterface intf : interfaces) {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs) {
          if (!addr.isLoopbackAddress()) {
            return addr.getHostAddress();
          }
        }
      }
    } catch (Exception ex) {
    }
    return "";
  }

  public static String getUserAgent(final Context context) {
    if (!TextUtils.isEmpty(userAgent)) {
      return userAgent;
    }
    // From API 17 the platform default is used, and a failure caches the literal "malformed" so it
    // is not retried.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      try {
        userAgent = WebSettings.getDefaultUserAgent(context);
      } catch (Exception e) {
        userAgent = "malformed";
      }
    } else {
      try {
        Class<?> webSettingsClassicClass = Class.forName("android.webkit.WebSettingsClassic");
        Class<?> webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
        Constructor<?> constructor = webSettingsClassicClass.getDeclaredConstructor(Context.class,
            webViewClassicClass);
        constructor.setAccessible(true);
        Method method = webSettingsClassicClass.getMethod("getUserAgentString");
        // A value found by reflection is returned directly and is not stored in userAgent.
        return (String) method.invoke(constructor.newInstance(context, null));
      } catch (Exception e) {
        // A WebView is created only on the thread named "main". Other threads post the work to the
        // main looper and return the current value, which may still be null on the first call.
        if (Thread.currentThread().getName().equalsIgnoreCase("main")) {
          userAgent = new WebView(context).getSettings().getUserAgentString();
        } else {
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              userAgent = new WebView(context).getSettings().getUserAgentString();
            }
          });
        }
      }
    }
    return userAgent;
  }

  public static Pair<Double, Double> getApproxLocation(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // On API 23 and up, both coarse and fine location must be granted, otherwise the method
      // returns null without touching the LocationManager.
      if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
          .PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission
          .ACCESS_FINE_LOCATION)
          != PackageManager.PERMISSION_GRANTED) {
        return null;
      }
    }
    LocationManager locationManager = (LocationManager) context.getSystemService(Context
        .LOCATION_SERVICE);
    Location location = null;
    Double latitude = null, longitude = null;
    try {
      if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
          latitude = location.getLatitude();
          longitude = location.getLongitude();
        }
      }
    } catch (SecurityException | IllegalArgumentException e) {
      e.printStackTrace();
    }
    try {
      // The network provider is asked only when GPS gave no last known location.
      if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
          latitude = location.getLatitude();
          longitude = location.getLongitude();
        }
      }
    } catch (SecurityException | IllegalArgumentException e) {
      e.printStackTrace();
    }

    // Null unless one provider produced a last known fix.
    if (latitude != null && longitude != null) {
      return new Pair<>(latitude, longitude);
    } else {
      return null;
    }
  }

  /**
   * Maps the device ID's hashCode into 0–99; for example, a hash of 12345 gives bucket 45.
   */
  public static int getRandomIdBucket(Context context) {
    String deviceId = getDeviceId(context);
    if (TextUtils.isEmpty(deviceId)) {
      // Without a device ID, a random 130-bit value in base 32 is created once and stored in the
      // System settings, so later calls land in the same bucket.
      deviceId = Settings.System.getString(context.getContentResolver(), "com.zenralix.parallel.random_id");
      if (TextUtils.isEmpty(deviceId)) {
        deviceId = new BigInteger(130, new SecureRandom()).toString(32);
        Settings.System.putString(context.getContentResolver(), "com.zenralix.parallel.random_id", deviceId);
      }
    }
    return Math.abs(deviceId.hashCode()) % 100;
  }

  public static int getScreenHeightWithNav(Context context) {
    int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    // Adds the status bar, and in portrait also the navigation bar, to the display height.
    screenHeight += getStatusBarHeight(context);
    /**将当前的Configuration的屏幕方向与竖屏作比较,
     * 于是处于竖屏时的值为true，横屏时为false.*/
    boolean isPortrait = !(context.getResources().getConfiguration().orientation
        != Configuration.ORIENTATION_PORTRAIT);
    /**
     * 处于竖屏时再加上NavigationBar的大小。
     */
    if (isPortrait) {
      Resources res = context.getResources();
      int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
      final float navScale = 2.0f;
      if (resourceId > 0) {
        screenHeight += res.getDimensionPixelSize(resourceId);
      } else {
        // toPixels with COMPLEX_UNIT_PX returns its input unchanged, so this fallback adds 24 ×
        // 2.0 = 48 raw pixels.
        screenHeight += (int) toPixels(context, 24 * navScale);
      }
    }
    return screenHeight;
  }

  public static int getStatusBarHeight(Context context) {
    Resources res = context.getResources();
    int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
    final float statusScale = 1.25F;
    if (resourceId > 0) {
      return res.getDimensionPixelSize(resourceId);
    } else {
      // The fallback is 20 × 1.25 = 25 raw pixels, since toPixels leaves pixel values as they are.
      return (int) toPixels(context, 20 * statusScale);
    }
  }

  private static float toPixels(Context context, float value) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value, metrics);
  }

  // Compares the build channel code with the pre-release channel codes.
  public static boolean isTestDevice() {
    return "B1".equals("0") || "B1".equals("A0") || "B1".equals("B0") || "B1".equals("P0");
  }
}
