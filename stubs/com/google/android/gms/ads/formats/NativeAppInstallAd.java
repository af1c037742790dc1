// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAppInstallAd: only what
// the app's code uses. The AdLoader stand-in builds it from the assets a test set.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers each getter from the five assets given to its constructor, wrapping icon and image URLs
 * as Uri images, whereas the Google Mobile Ads class is abstract.
 */
public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final String headline;
    private final String body;
    private final String callToAction;
    private final String iconUrl;
    private final String imageUrl;

    public NativeAppInstallAd(String headline, String body, String callToAction, String iconUrl, String imageUrl) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return iconUrl == null ? null : image(iconUrl);
    }

    public List<NativeAd.Image> getImages() {
        List<NativeAd.Image> images = new ArrayList<NativeAd.Image>();
        if (imageUrl != null) {
            images.add(image(imageUrl));
        }
        return images;
    }

    private static NativeAd.Image image(final String url) {
        return new NativeAd.Image() {
            @Override
            public Uri getUri() {
                return Uri.parse(url);
            }
        };
    }
}
