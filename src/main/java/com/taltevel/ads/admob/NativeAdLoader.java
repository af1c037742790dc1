package com.taltevel.ads.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.taltevel.ads.formats.AdFormat;
import com.taltevel.ads.formats.AdInstance;

/**
 * Loads one AdMob native app-install ad per load call and converts it to an AdInstance (source 4).
 * Clicks and opens of that ad are then forwarded to the callback.
 */
public final class NativeAdLoader extends AdMobLoader {
  private boolean cacheAllMedia;

  public NativeAdLoader(Context context, String appId, boolean cacheAllMedia) {
    super(context, appId, 4);
    this.cacheAllMedia = cacheAllMedia;
  }

  @Override Object loadAd(Context context, String unitId, Bundle extras, AdMobResultListener listener) {
    // Without media caching the SDK hands back image URLs only, as the Facebook loader does.
    AdLoader adLoader = new AdLoader.Builder(context, unitId)
        .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
          @Override public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
            listener.loadListener.onSuccess(buildAd(ad));
          }
        })
        .withAdListener(listener)
        .withNativeAdOptions(new NativeAdOptions.Builder()
            .setReturnUrlsForImageAssets(!cacheAllMedia)
            .build())
        .build();
    adLoader.loadAd(new AdRequest.Builder().build());
    return null;
  }

  private static AdInstance buildAd(NativeAppInstallAd nativeAd) {
    AdInstance.AdInstanceBuilder builder = new AdInstance.AdInstanceBuilder();
    builder.setAdSource(4)
        .setFormat(AdFormat.AppInstall)
        .setAdObject(nativeAd)
        .setTitle(text(nativeAd.getHeadline()))
        .setBody(text(nativeAd.getBody()))
        .setCallToAction(text(nativeAd.getCallToAction()));

    // Icon and image are optional. If either is missing, that field stays unset and the ad is
    // still built.
    try {
      builder.setIconUri(nativeAd.getIcon().getUri());
    } catch (Exception exp) {
      Log.getStackTraceString(exp);
    }

    try {
      builder.setImageUri(nativeAd.getImages().get(0).getUri());
    } catch (Exception exp) {
      Log.getStackTraceString(exp);
    }
    return builder.build();
  }

  private static String text(CharSequence value) {
    return value == null ? null : value.toString();
  }
}
