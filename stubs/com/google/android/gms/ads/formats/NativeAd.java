// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAd: only what the app's
// code uses.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
