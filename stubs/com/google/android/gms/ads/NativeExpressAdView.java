// Stand-in for Google Mobile Ads' com.google.android.gms.ads.NativeExpressAdView (the ad network
// can't be reached here): only what the app's code uses, on BaseAdView. Every load answers "no fill"
// (AdRequest.ERROR_CODE_NO_FILL); like the real SDK, the result reaches the AdListener later, on
// the main thread.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
