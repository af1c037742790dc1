package com.taltevel.ads.admob;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads one AdMob interstitial ad per load call and reports it as an AdInstance (source 11).
 * Clicks and opens of that ad are then forwarded to the callback.
 */
public final class InterstitialAdLoader extends AdMobLoader {

  public InterstitialAdLoader(Context context, String appId) {
    super(context, appId, 11);
  }

  @Override Object loadAd(Context context, String unitId, Bundle extras, AdMobResultListener listener) {
    InterstitialAd interstitialAd = new InterstitialAd(context);
    interstitialAd.setAdUnitId(unitId);
    interstitialAd.setAdListener(listener);
    interstitialAd.loadAd(new AdRequest.Builder().build());
    return interstitialAd;
  }
}
