package com.taltevel.ads.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.taltevel.ads.AdsException;
import com.taltevel.ads.formats.AdInstance;

/**
 * Loads one AdMob interstitial ad per load call and reports it as an AdInstance (source 11).
 * Clicks and opens of that ad are then forwarded to the callback.
 */
public final class InterstitialAdLoader implements AdProvider<AdInstance> {
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  public InterstitialAdLoader(Context context, String appId) {
    MobileAds.initialize(context.getApplicationContext(), appId);
  }

  @Override public final void load(final Context context, Bundle extras,
      final AdProvider.LoadListener<AdInstance> loadListener, final Callback<AdInstance> callback) {
    final String unitId = extras.getString(AdMobInit.unitKey);
    if (TextUtils.isEmpty(unitId)) {
      loadListener.onFailure(new AdsException("no admob unit id", 30000));
      return;
    }
    // The ad is made and loaded on the main looper; results arrive after this method has returned.
    this.mainHandler.post(new Runnable() {
      @Override public void run() {
        final InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.setAdListener(new AdMobResultListener(11, interstitialAd, loadListener, callback));
        interstitialAd.loadAd(new AdRequest.Builder().build());
      }
    });
  }
}
