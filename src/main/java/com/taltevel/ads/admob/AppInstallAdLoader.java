/*
 * Loads a single app-install ad through AppAd and hands it to the caller as an AdInstance. load
 * registers a listener on a new AppAd that reports the first response as success, and reports an
 * empty response or an error string as failure. It then posts the actual AppAd.load call to the
 * main looper, so the request always starts on the UI thread. toAppInstallAd copies the ad's text
 * fields and image URLs into the builder.
 */
package com.taltevel.ads.admob;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taltevel.ads.AdsException;
import com.taltevel.ads.appad.AppAd;
import com.taltevel.ads.appad.AppAdListener;
import com.taltevel.ads.formats.AdFormat;
import com.taltevel.ads.formats.AdInstance;

import java.util.List;

public final class AppInstallAdLoader implements AdProvider {
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  private Runnable pendingTask;

  @Override public final void load(final Context context, Bundle extras,
      final LoadListener loadListener, final Callback callback) {

    // The application context is used so the AppAd does not keep a reference to a short-lived
    // caller context such as an Activity.
    Context applicationContext = context.getApplicationContext();
    final AppAd appAd = new AppAd(applicationContext);
    appAd.setListener(new AppAdListener() {
      @Override public void onLoaded(List<AppAd> responseList) {
        // Only the first ad in the list is used; an empty list becomes a "no fill" failure.
        if (responseList.size() > 0) {
          loadListener.onSuccess(toAppInstallAd(responseList.get(0)));
        } else {
          loadListener.onFailure(new AdsException("no fill"));
        }
      }

      @Override public void onError(String err) {
        loadListener.onFailure(new AdsException(err));
      }
    });

    pendingTask = new Runnable() {
      @Override public void run() {
        appAd.load();
      }
    };

    // Because the load is posted, it runs after this method returns, even when load is called on
    // the main thread.
    mainHandler.post(pendingTask);
  }

  /**
   * The call-to-action slot receives the tracked ad id and the subtitle receives the record type,
   * not the ad's own text for those fields.
   */
  private static AdInstance toAppInstallAd(AppAd appAd) {
    AdInstance.AdInstanceBuilder builder =
        new AdInstance.AdInstanceBuilder().setAdSource(7)
            .setAdObject(appAd)
            .setTitle(appAd.getTitle())
            .setFormat(AdFormat.AppInstall)
            .setBody(appAd.getBody())
            .setCallToAction(appAd.getTrackedAdId())
            .setPackageName(appAd.getPackageName())
            .setSubtitle(appAd.getRecordType());

    // If the URL is null, Uri.parse throws; the catch leaves the icon unset and lets the build
    // continue.
    try {
      builder.setIconUri(Uri.parse(appAd.getIconUrl()));
    } catch (Exception exp) {
      Log.getStackTraceString(exp);
    }

    try {
      builder.setImageUri(Uri.parse(appAd.getImageUrl()));
    } catch (Exception exp) {
      Log.getStackTraceString(exp);
    }
    return builder.build();
  }
}
