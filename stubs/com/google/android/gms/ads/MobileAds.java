// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (the ad network can't be
// reached here): only what the app's code uses.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** The stand-in needs no set-up. */
    public static void initialize(Context context, String applicationCode) {
    }
}
