package com.taltevel.ads.urlparse;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.taltevel.reflect.FieldUtils;

/**
 * Reads a Facebook native ad's landing link. The SDK keeps it only in its internal click URI, so it
 * is read by reflection, as the lock screen does; an SDK without those fields gives null.
 */
public final class FacebookAdLinks {

    /**
     * The app store id (package name) the ad's link points at, e.g. "com.example.app" for
     * "market://details?id=com.example.app"; null for an ad that is not an app install.
     */
    public static String getStoreId(NativeAd nativeAd) {
        String link = getLink(nativeAd);
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        return Uri.parse(link).getQueryParameter("id");
    }

    /**
     * The "link" parameter of the ad's internal "open_link" click URI.
     */
    static String getLink(NativeAd nativeAd) {
        try {
            Object adapter = FieldUtils.getField(nativeAd, "l").get(nativeAd);
            Uri uri = (Uri) FieldUtils.getFieldFromClassName("com.facebook.ads.internal.adapters.l", "d").get(adapter);
            if (TextUtils.equals(uri.getHost(), "open_link")) {
                return uri.getQueryParameter("link");
            }
        } catch (Exception e) {
            // not a link this SDK exposes
        }
        return null;
    }
}
