package com.taltevel.ads.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.taltevel.ads.AdsException;
import com.taltevel.ads.formats.AdFormat;
import com.taltevel.ads.formats.AdInstance;

/**
 * Loads one AdMob native app-install ad per load call and converts it to an AdInstance (source 4).
 * Clicks and opens of that ad are then forwarded to the callback.
 */
public final class NativeAdLoader implements AdProvider<AdInstance> {
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  private boolean cacheAllMedia;

  public NativeAdLoader(Context context, String appId, boolean cacheAllMedia) {
    MobileAds.initialize(context.getApplicationContext(), appId);
    this.cacheAllMedia = cacheAllMedia;
  }

  @Override public final void load(Context context, Bundle extras,
      final AdProvider.LoadListener<AdInstance> loadListener, final Callback<AdInstance> callback) {
    final String unitId = extras.getString(AdMobInit.unitKey);
    if (TextUtils.isEmpty(unitId)) {
      loadListener.onFailure(new AdsException("no admob unit id", 30000));
      return;
    }
    // Without media caching the SDK hands back image URLs only, as the Facebook loader does.
    final AdLoader adLoader = new AdLoader.Builder(context.getApplicationContext(), unitId)
        .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
          @Override public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
            loadListener.onSuccess(buildAd(ad));
          }
        })
        .withAdListener(new AdListener() {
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
        })
        .withNativeAdOptions(new NativeAdOptions.Builder()
            .setReturnUrlsForImageAssets(!cacheAllMedia)
            .build())
        .build();
    // The AdMob SDK is driven from the main looper; results arrive after this method has returned.
    this.mainHandler.post(new Runnable() {
      @Override public void run() {
        adLoader.loadAd(new AdRequest.Builder().build());
      }
    });
  }

  private static AdInstance buildAd(NativeAppInstallAd nativeAd) {
    AdInstance.AdInstanceBuilder builder = new AdInstance.AdInstanceBuilder();
    builder.setAdSource(4)
        .setFormat(AdFormat.AppInstall)
        .setAdObject(nativeAd)
        .setTitle(text(nativeAd.getHeadline()))
        .setBody(text(nativeAd.getBody()))
        .setTrackedAdId(text(nativeAd.getCallToAction()));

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
