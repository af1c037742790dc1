// Stand-in for Facebook Audience Network's com.facebook.ads.AdSettings: only what the app's code uses.
package com.facebook.ads;

public class AdSettings {
    /** The stand-in serves no live ads, so there is no test device to register. */
    public static void addTestDevice(String deviceIdHash) {
    }
}
