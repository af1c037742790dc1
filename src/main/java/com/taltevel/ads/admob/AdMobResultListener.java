package com.taltevel.ads.admob;

import com.google.android.gms.ads.AdListener;
import com.taltevel.ads.AdsException;
import com.taltevel.ads.formats.AdInstance;

/**
 * Reports one AdMob load to the loader's listener and forwards the clicks and opens of its ad to
 * the callback. An ad object that reports its own load (ad) is passed on as an AdInstance of the
 * given source; a native ad arrives through its AdLoader instead, so ad stays null.
 */
final class AdMobResultListener extends AdListener {
  private final int adSource;
  final AdProvider.LoadListener<AdInstance> loadListener;
  private final AdProvider.Callback<AdInstance> callback;
  Object ad;

  AdMobResultListener(int adSource, AdProvider.LoadListener<AdInstance> loadListener,
      AdProvider.Callback<AdInstance> callback) {
    this.adSource = adSource;
    this.loadListener = loadListener;
    this.callback = callback;
  }

  @Override public void onAdLoaded() {
    if (ad != null) {
      loadListener.onSuccess(new AdInstance.AdInstanceBuilder().setAdSource(adSource)
          .setAdObject(ad)
          .build());
    }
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
