package com.taltevel.ads.admob;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Loads one AdMob banner ad per load call and reports its view as an AdInstance (source 12).
 * Clicks and opens of that ad are then forwarded to the callback.
 */
public final class BannerAdLoader extends AdMobLoader {

  public BannerAdLoader(Context context, String appId) {
    super(context, appId, 12);
  }

  @Override Object loadAd(Context context, String unitId, Bundle extras, AdMobResultListener listener) {
    AdView adView = new AdView(context);
    adView.setAdSize(AdSize.BANNER);
    adView.setAdUnitId(unitId);
    adView.setAdListener(listener);
    adView.loadAd(new AdRequest.Builder().build());
    return adView;
  }
}
