package com.taltevel.ads.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.taltevel.ads.AdsException;
import com.taltevel.ads.formats.AdInstance;

/**
 * Loads one AdMob banner ad per load call and reports its view as an AdInstance (source 12).
 * Clicks and opens of that ad are then forwarded to the callback.
 */
public final class BannerAdLoader implements AdProvider<AdInstance> {
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  public BannerAdLoader(Context context, String appId) {
    MobileAds.initialize(context.getApplicationContext(), appId);
  }

  @Override public final void load(final Context context, Bundle extras,
      final AdProvider.LoadListener<AdInstance> loadListener, final Callback<AdInstance> callback) {
    final String unitId = extras.getString(AdMobInit.unitKey);
    if (TextUtils.isEmpty(unitId)) {
      loadListener.onFailure(new AdsException("no admob unit id", 30000));
      return;
    }
    // The ad view is made and loaded on the main looper; results arrive after this method has
    // returned.
    this.mainHandler.post(new Runnable() {
      @Override public void run() {
        final AdView adView = new AdView(context.getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unitId);
        adView.setAdListener(new AdMobResultListener(12, adView, loadListener, callback));
        adView.loadAd(new AdRequest.Builder().build());
      }
    });
  }
}
