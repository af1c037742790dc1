/*
 * Fills the AppInfo and DeviceInfo models with values read from the package manager, telephony
 * service, locale, build constants, display metrics, time zone and DeviceUtils helpers.
 * buildAppInfo catches all of its failures and returns what it managed to fill in. buildDeviceInfo
 * has no catch, so any exception reaches the caller.
 */
package com.taltevel.ads.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.taltevel.ads.AdsSdk;
import com.taltevel.ads.model.AppInfo;
import com.taltevel.ads.model.DeviceInfo;
import com.taltevel.ads.util.GeoLocation;

import java.util.Calendar;
import java.util.Locale;

public final class DeviceInfoUtils {

    public static AppInfo buildAppInfo(Context context) {
        AppInfo info = new AppInfo();
        try {
            info.setVersionName(com.taltevel.ads.util.DeviceUtils.getVersionName(context));
            info.setPackageName(context.getPackageName());
            info.setAppKey(AdsSdk.getAppKey());

            //签名信息
            info.setSignature(com.taltevel.ads.util.DeviceUtils.getSignature(context));
            info.setAppLabel(com.taltevel.ads.util.DeviceUtils.getAppLabel(context));
            info.load();

            // A failed package lookup leaves only the version code unset. The install time and
            // installer are still filled in.
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                info.setVersionCode(com.taltevel.ads.util.DeviceUtils.getVersionCode(pi));
            } catch (Exception e) {
            }

            long installTime = com.taltevel.ads.util.AppInfo.getInstallTime(context);
            info.setInstallTime(installTime);

            String installer =context.getPackageManager().getInstallerPackageName(context.getPackageName());
            info.setInstaller(installer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the outer try fails partway, the fields set before the failure stay filled, the rest
        // stay unset, and the object is still returned.
        return info;
    }


    public static DeviceInfo buildDeviceInfo(Context context) {

        DeviceInfo deviceInfo = new DeviceInfo();

        deviceInfo.setImei(com.taltevel.ads.util.DeviceUtils.getImei(context));
        deviceInfo.setAndroidId(com.taltevel.ads.util.DeviceUtils.getAndroidId(context));
        deviceInfo.setOsName(com.taltevel.ads.util.DeviceUtils.getOsName());

        // 运营商，手机国家
        Locale locale = context.getResources().getConfiguration().locale;
        // Falls back to the JVM default locale when the configuration gives none, so the locale
        // string and country fallback always have a value.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        deviceInfo.setLocale(locale.toString());

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();
        // Example: a SIM country of "us" becomes "US". With no SIM country, the locale's country
        // is used as it stands.
        if (TextUtils.isEmpty(country)) {
            country = locale.getCountry();
        } else {
            country = country.toUpperCase();
        }

        // 运营商名称 网络国家码
        deviceInfo.setOperatorName(tm.getNetworkOperatorName());
        // The network country is stored as the telephony service returns it, without the
        // upper-casing applied to the SIM country.
        deviceInfo.setNetworkCountryIso(tm.getNetworkCountryIso());

        // 设备网络类型
        deviceInfo.setNetworkType(tm.getNetworkType());

        deviceInfo.setCountry(country);
        // build.fingerprint
        deviceInfo.setFingerprint(Build.FINGERPRINT);
        // Mac地址
        deviceInfo.setMacAddress(com.taltevel.ads.util.DeviceUtils.getMacAddress(context));
        //经纬度
        GeoLocation<Double, Double> location = com.taltevel.ads.util.DeviceUtils.getLocation(context);
        // Latitude and longitude are left unset when no location is available.
        if (location != null){
            deviceInfo.setLatitude(location.latitude);
            deviceInfo.setLongitude(location.longitude);

        }

        //IP地址
        deviceInfo.setIpAddress(com.taltevel.ads.util.DeviceUtils.getIpAddress(context));

        // Language
        deviceInfo.setLanguage(Locale.getDefault().getLanguage());
        // WlanMacAddress wlan0
        deviceInfo.setWlanMacAddress(com.taltevel.ads.util.DeviceUtils.getInterfaceMac("wlan0"));

        // 型号 系统版本号 产品名称
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        deviceInfo.setProduct(Build.PRODUCT);

        // 设备屏幕尺寸 操作系统API_LEVEL
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // h x w
        deviceInfo.setScreenHeight(dm.heightPixels);
        deviceInfo.setScreenWidth(dm.widthPixels);
        deviceInfo.setSdkVersion(Build.VERSION.SDK_INT);
        // 设备当前时区
        String timeZone = Calendar.getInstance().getTimeZone().getID();
        // 系统时区
        deviceInfo.setTimeZone(timeZone);

        // 系统时差
        deviceInfo.setTimeZoneOffset(Calendar.getInstance().getTimeZone().getRawOffset());

        //IP地址
        deviceInfo.setIpAddress(com.taltevel.ads.util.DeviceUtils.getIpAddress(context));

        // 终端厂商
        deviceInfo.setManufacturer(Build.MANUFACTURER);


        //设备是否ROOT
        deviceInfo.setRooted(com.taltevel.ads.util.DeviceUtils.isRooted() ? 1 : 0);

        return deviceInfo;
    }

}
