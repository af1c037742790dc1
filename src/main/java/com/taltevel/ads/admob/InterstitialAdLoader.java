package com.taltevel.ads.admob;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.taltevel.ads.formats.AdInstance;

/**
 * Loads one AdMob interstitial ad per load call and reports it as an AdInstance (source 11).
 * Clicks and opens of that ad are then forwarded to the callback.
 */
public final class InterstitialAdLoader extends AdMobLoader {

  public InterstitialAdLoader(Context context, String appId) {
    super(context, appId);
  }

  @Override void loadAd(Context context, String unitId, Bundle extras,
      AdProvider.LoadListener<AdInstance> loadListener, Callback<AdInstance> callback) {
    InterstitialAd interstitialAd = new InterstitialAd(context);
    interstitialAd.setAdUnitId(unitId);
    interstitialAd.setAdListener(new AdMobResultListener(11, interstitialAd, loadListener, callback));
    interstitialAd.loadAd(new AdRequest.Builder().build());
  }
}
