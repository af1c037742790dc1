// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (the ad network can't
// be reached here): only what the app's code uses. It loads as the stand-in BaseAdView does: every
// load answers "no fill" (AdRequest.ERROR_CODE_NO_FILL), later, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final BaseAdView adView;

    public InterstitialAd(Context context) {
        adView = new BaseAdView(context);
    }

    public void setAdUnitId(String adUnitId) {
        adView.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        adView.setAdListener(adListener);
    }

    public void loadAd(AdRequest request) {
        adView.loadAd(request);
    }
}
