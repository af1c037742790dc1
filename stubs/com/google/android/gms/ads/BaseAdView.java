// Stand-in for Google Mobile Ads' com.google.android.gms.ads.BaseAdView, the view behind AdView
// and NativeExpressAdView (the ad network can't be reached here): only what the app's code uses.
// Every load answers "no fill" (AdRequest.ERROR_CODE_NO_FILL) unless a test has called
// setTestFill(true); like the real SDK, the result reaches the AdListener later, on the main
// thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    private static boolean testFill;

    /** Test hook: true makes every later load deliver an ad, false answers "no fill" again. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = testFill;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (fill) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
