// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (the ad network can't be
// reached here): only what the app's code uses. Every load answers "no fill" (AdError.NO_FILL)
// unless a test has called setTestAd; like the real SDK, the result reaches the AdListener
// later, on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /** title, subtitle, body, call to action, icon URL, image URL; null answers "no fill". */
    private static String[] testAd;

    /** Test hook: every later load delivers an ad with these assets, until clearTestAd. */
    public static void setTestAd(String title, String subtitle, String body, String callToAction, String iconUrl,
            String imageUrl) {
        testAd = new String[] {title, subtitle, body, callToAction, iconUrl, imageUrl};
    }

    /** Test hook: later loads answer "no fill" again. */
    public static void clearTestAd() {
        testAd = null;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private String[] assets;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loadAd(EnumSet.noneOf(MediaCacheFlag.class));
    }

    public void loadAd(EnumSet<MediaCacheFlag> mediaCacheFlags) {
        final String[] fill = testAd;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (fill == null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                } else {
                    assets = fill;
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    private String asset(int index) {
        return assets == null ? null : assets[index];
    }

    public String getAdTitle() {
        return asset(0);
    }

    public String getAdSubtitle() {
        return asset(1);
    }

    public String getAdBody() {
        return asset(2);
    }

    public String getAdCallToAction() {
        return asset(3);
    }

    public Image getAdIcon() {
        return asset(4) == null ? null : new Image(asset(4));
    }

    public Image getAdCoverImage() {
        return asset(5) == null ? null : new Image(asset(5));
    }

    public void unregisterView() {
    }

    public void destroy() {
        assets = null;
    }
}
