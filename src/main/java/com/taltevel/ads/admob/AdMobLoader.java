package com.taltevel.ads.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.taltevel.ads.AdsException;
import com.taltevel.ads.formats.AdInstance;

/**
 * What the AdMob loaders share: the SDK is initialized with the app id, each load call needs the
 * ad unit id from the extras, and the ad is made and loaded on the main looper, so results arrive
 * after load has returned.
 */
abstract class AdMobLoader implements AdProvider<AdInstance> {
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  private final int adSource;

  AdMobLoader(Context context, String appId, int adSource) {
    MobileAds.initialize(context.getApplicationContext(), appId);
    this.adSource = adSource;
  }

  @Override public final void load(final Context context, final Bundle extras,
      final AdProvider.LoadListener<AdInstance> loadListener, final Callback<AdInstance> callback) {
    final String unitId = extras.getString(AdMobInit.unitKey);
    if (TextUtils.isEmpty(unitId)) {
      loadListener.onFailure(new AdsException("no admob unit id", 30000));
      return;
    }
    this.mainHandler.post(new Runnable() {
      @Override public void run() {
        AdMobResultListener listener = new AdMobResultListener(adSource, loadListener, callback);
        listener.ad = loadAd(context.getApplicationContext(), unitId, extras, listener);
      }
    });
  }

  /**
   * Makes one ad on the main looper and starts its load with the listener; returns the ad when it
   * reports its own load to the listener, else null.
   */
  abstract Object loadAd(Context context, String unitId, Bundle extras, AdMobResultListener listener);
}
