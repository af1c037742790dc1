package com.taltevel.ads.urlparse;

import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.taltevel.ads.formats.AdInstance;
import com.taltevel.ads.track.business.AdInstallCache;

/**
 * Runs on an ad's first click, before the user leaves (from the lock screen only after unlocking).
 */
public final class LockScreenAds {

    /**
     * Keeps a clicked Facebook ad's landing link with its install record as click URL and
     * referrer source, so an install that follows can be matched to the click.
     */
    public static void prepareUnlockAd(AdInstance ad) {
        if (ad == null || !(ad.getAdObject() instanceof NativeAd)) {
            return;
        }
        String link = FacebookAdLinks.getLink((NativeAd) ad.getAdObject());
        if (!TextUtils.isEmpty(link)) {
            AdInstallCache.saveInstall(ad, link, link, 0);
        }
    }
}
