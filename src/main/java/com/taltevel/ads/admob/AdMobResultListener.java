package com.taltevel.ads.admob;

import com.google.android.gms.ads.AdListener;
import com.taltevel.ads.AdsException;
import com.taltevel.ads.formats.AdInstance;

/**
 * Reports one AdMob ad object's load to the loader's listener, as an AdInstance of the given
 * source, and forwards its clicks and opens to the callback.
 */
class AdMobResultListener extends AdListener {
  private final int adSource;
  private final Object ad;
  private final AdProvider.LoadListener<AdInstance> loadListener;
  private final AdProvider.Callback<AdInstance> callback;

  AdMobResultListener(int adSource, Object ad, AdProvider.LoadListener<AdInstance> loadListener,
      AdProvider.Callback<AdInstance> callback) {
    this.adSource = adSource;
    this.ad = ad;
    this.loadListener = loadListener;
    this.callback = callback;
  }

  @Override public void onAdLoaded() {
    loadListener.onSuccess(new AdInstance.AdInstanceBuilder().setAdSource(adSource)
        .setAdObject(ad)
        .build());
  }

  @Override public void onAdFailedToLoad(int errorCode) {
    loadListener.onFailure(new AdsException("admob error " + errorCode, 30000));
  }

  @Override public void onAdLeftApplication() {
    if (callback != null) {
      callback.onLeftApplication();
    }
  }

  @Override public void onAdOpened() {
    if (callback != null) {
      callback.onOpened();
    }
  }
}
