/*
 * Assembles an AdClientInfo describing this install, filling it from several sources. These are
 * fixed channel and version values, attribution strings stored in ConfigPreferences, and the
 * package name, hashes and installer of this app. It also records whether two account types exist
 * on the device and whether another package is installed. Each call builds a fresh object and
 * caches nothing.
 */
package com.zenralix.bluelight.net;

import android.content.Context;

import com.zenralix.bluelight.model.AdClientInfo;
import com.zenralix.bluelight.utility.ConfigPreferences;
import com.zenralix.bluelight.utility.DeviceInfo;
import com.zenralix.bluelight.utility.PackageUtils;

public final class AnalyticsConfigFactory {
    public static AdClientInfo createConfig(Context context) {
        AdClientInfo config = new AdClientInfo();
        config.setGpCountry("");
        config.setPsGpCountry("");
        config.setUserGroupId(DeviceInfo.getRandomIdBucket(context));
        config.setChannel("B1");
        // The three attribution values are read from preferences on every call, so values saved
        // later appear in the next config built.
        config.setChannelNetwork(ConfigPreferences.getInstance().getStringWithDefault("ad_channel_net_work"));
        config.setChannelCampaign(ConfigPreferences.getInstance().getStringWithDefault("ad_channel_campaign"));
        config.setChannelAdGroup(ConfigPreferences.getInstance().getStringWithDefault("ad_channel_ad_group"));
        config.setPkgName(context.getPackageName());
        config.setDefaultVersionCode();
        config.setVersionName("1.0.3247");
        try {
            // Looking up this app's own package info can throw; the exception is only logged, the
            // file hash stays unset, and the rest of the config is still filled.
            config.setFileMd5(DeviceInfo.getApkHash(context.getPackageManager().getPackageInfo(context.getPackageName(), 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.setSignatureMd5(DeviceInfo.getSignatureHash(context));
        config.setInstallerPackageName(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        // The result is read by position, in the order the two account types are passed: index 0
        // for the first, index 1 for the second.
        final boolean[] hasAccounts = DeviceInfo.hasAccountTypes(context, "com.google", "com.facebook.auth.login");
        config.setLoginGp(hasAccounts[0]);
        config.setLoginFb(hasAccounts[1]);
        config.setParallelVersionCode(PackageUtils.getVersionCode(context, "com.zenralix.parallel.intl"));
        // Whether the package is installed comes from a non-null package lookup, separate from the
        // version code read just above.
        config.setInstallParallel(PackageUtils.getPackageInfo(context, "com.zenralix.parallel.intl") != null);
        config.disableDebug();
        return config;
    }
}
