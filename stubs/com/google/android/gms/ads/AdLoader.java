// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader (native ads; the ad network
// can't be reached here): only what the app's code uses. Every load answers "no fill"
// (AdRequest.ERROR_CODE_NO_FILL) unless a test has called setTestAd, which makes loads deliver an
// app-install ad; like the real SDK, the result reaches the listeners later, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public final class AdLoader {
    /** headline, body, call to action, icon URL, image URL; null answers "no fill". */
    private static String[] testAd;

    /** Test hook: every later load delivers an app-install ad with these assets. */
    public static void setTestAd(String headline, String body, String callToAction, String iconUrl, String imageUrl) {
        testAd = new String[] {headline, body, callToAction, iconUrl, imageUrl};
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdListener;
    private AdListener adListener;

    private AdLoader() {
    }

    public void loadAd(AdRequest request) {
        final String[] fill = testAd;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fill != null && appInstallAdListener != null) {
                    appInstallAdListener.onAppInstallAdLoaded(
                            new NativeAppInstallAd(fill[0], fill[1], fill[2], fill[3], fill[4]));
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static final class Builder {
        private final AdLoader adLoader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            adLoader.appInstallAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adLoader.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return adLoader;
        }
    }
}
