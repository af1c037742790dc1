package com.taltevel.ads.admob;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Loads one AdMob native express ad of the size given in the extras per load call and reports its
 * view as an AdInstance (source 10). Clicks and opens of that ad are then forwarded to the
 * callback.
 */
public final class NativeExpressAdLoader extends AdMobLoader {

  public NativeExpressAdLoader(Context context, String appId) {
    super(context, appId, 10);
  }

  @Override Object loadAd(Context context, String unitId, Bundle extras, AdMobResultListener listener) {
    NativeExpressAdView adView = new NativeExpressAdView(context);
    adView.setAdSize(new AdSize(extras.getInt(AdMobInit.widthKey), extras.getInt(AdMobInit.heightKey)));
    adView.setAdUnitId(unitId);
    adView.setAdListener(listener);
    adView.loadAd(new AdRequest.Builder().build());
    return adView;
  }
}
