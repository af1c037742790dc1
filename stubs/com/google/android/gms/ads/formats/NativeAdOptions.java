// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAdOptions: only what
// the app's code uses.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
