/*
 * Loads one Facebook NativeAd for a placement id read from the extras bundle and reports it as an
 * AdInstance. load checks the id, then creates the NativeAd on the application context. Its
 * listener turns load results and errors into LoadListener calls, and turns clicks and impressions
 * into Callback calls. The loadAd call is then posted to the main looper. The cacheAllMedia flag
 * is fixed at construction and chooses the SDK's media caching mode. buildAd picks Content or
 * AppInstall depending on whether a store id can be pulled from the ad.
 */
package com.taltevel.ads.admob;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.taltevel.ads.AdsException;
import com.taltevel.ads.formats.AdFormat;
import com.taltevel.ads.formats.AdInstance;
import com.taltevel.ads.urlparse.FacebookAdLinks;

public final class FacebookNativeAdLoader implements AdProvider<AdInstance> {
  /**
   * The value under this extras key is the placement id; a missing or empty value fails the load
   * before any SDK call.
   */
  public static String PLACEMENT_ID_KEY = "key_facebook_placement_id";
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * When true, loadAd passes MediaCacheFlag.ALL; otherwise the SDK's default caching is used.
   */
  private boolean cacheAllMedia;

  public FacebookNativeAdLoader(boolean cacheAllMedia) {
    this.cacheAllMedia = cacheAllMedia;
  }

  @Override public final void load(Context context, Bundle extras,
      final AdProvider.LoadListener<AdInstance> loadListener, final Callback<AdInstance> callback) {
    final String placementId = extras.getString(PLACEMENT_ID_KEY);
    // TextUtils.isEmpty catches both a missing key, where getString returns null, and an empty
    // string.
    if (TextUtils.isEmpty(placementId)) {
      loadListener.onFailure(new AdsException("no fb placement id", 30000));
      return;
    }
    final NativeAd nativeAd = new NativeAd(context.getApplicationContext(), placementId);
    nativeAd.setAdListener(new AdListener() {
      @Override public void onError(Ad ad, AdError error) {
        // A null error still produces a failure with a generic message, so the listener is always
        // told the load ended.
        if (error != null) {
          loadListener.onFailure(
              new AdsException(error.getErrorCode() + " " + error.getErrorMessage(), 30000));
        } else {
          loadListener.onFailure(new AdsException("fb ad error unknown reasion", 30000));
        }
      }

      @Override public void onAdLoaded(Ad ad) {
        // Success is reported only for the exact NativeAd created in this call; a null or
        // different ad is reported as a failure.
        if (ad == null || nativeAd != ad) {
          if (loadListener != null) {
            loadListener.onFailure(new AdsException("fb ad error unknown reasion", 30000));
          }
        } else {
          if (loadListener != null) {
            loadListener.onSuccess(buildAd(nativeAd));
          }
        }
      }

      // A click maps to onLeftApplication and an impression to onOpened; both are skipped when no
      // callback was given.
      @Override public void onAdClicked(Ad ad) {
        if (callback != null) {
          buildAd((NativeAd) ad);
          callback.onLeftApplication();
        }
      }

      @Override public void onLoggingImpression(Ad ad) {
        if (callback != null) {
          buildAd((NativeAd) ad);
          callback.onOpened();
        }
      }
    });
    // Posting means loadAd runs on the main thread after this method returns.
    this.mainHandler.post(new Runnable() {
      @Override public void run() {
        if (cacheAllMedia) {
          nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        } else {
          nativeAd.loadAd();
        }
      }
    });
  }

  /**
   * When FacebookAdLinks finds a store id, the format is AppInstall and the id becomes the package
   * name; when it finds none, the format is Content with an empty package name.
   */
  private static AdInstance buildAd(NativeAd nativeAd) {
    AdInstance.AdInstanceBuilder builder = new AdInstance.AdInstanceBuilder();
    final String storeId = FacebookAdLinks.getStoreId(nativeAd);
    builder.setAdSource(3)
        .setFormat(TextUtils.isEmpty(FacebookAdLinks.getStoreId(nativeAd)) ? AdFormat.Content
            : AdFormat.AppInstall)
        .setAdObject(nativeAd)
        .setTitle(nativeAd.getAdTitle())
        .setSubtitle(nativeAd.getAdSubtitle())
        .setBody(nativeAd.getAdBody())
        .setPackageName(storeId)
        .setCallToAction(nativeAd.getAdCallToAction());

    // A null icon or URL throws here; the catch leaves the icon unset and the cover image is still
    // tried.
    try {
      builder.setIconUri(Uri.parse(nativeAd.getAdIcon().getUrl()));
    } catch (Exception exp) {
      Log.getStackTraceString(exp);
    }

    try {
      builder.setImageUri(Uri.parse(nativeAd.getAdCoverImage().getUrl()));
    } catch (Exception exp) {
      Log.getStackTraceString(exp);
    }
    return builder.build();
  }
}
