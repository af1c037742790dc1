// Stand-in for the ad library's house-ad source com.taltevel.ads.appad.AppAd (install ads from the
// library's own ad server, which can't be reached here): only what the app's code uses. Every load
// answers "no fill" through AppAdListener.onError unless a test has called setTestAd; the result
// reaches the listener later, on the main thread.
package com.taltevel.ads.appad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class AppAd {
    private static AppAd testAd;

    /** Test hook: every later load delivers one install ad with these assets and ids. */
    public static void setTestAd(String title, String body, String callToAction, String packageName,
            String iconUrl, String imageUrl, String subtitle, long adId, String placementId, String appId,
            String appIdPs) {
        AppAd ad = new AppAd(null);
        ad.title = title;
        ad.body = body;
        ad.callToAction = callToAction;
        ad.packageName = packageName;
        ad.iconUrl = iconUrl;
        ad.imageUrl = imageUrl;
        ad.subtitle = subtitle;
        ad.adId = adId;
        ad.placementId = placementId;
        ad.appId = appId;
        ad.appIdPs = appIdPs;
        testAd = ad;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppAdListener listener;
    private String title;
    private String body;
    private String callToAction;
    private String packageName;
    private String iconUrl;
    private String imageUrl;
    private String subtitle;
    private long adId;
    private String placementId;
    private String appId;
    private String appIdPs;

    public AppAd(Context context) {
    }

    public void setListener(AppAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final AppAd fill = testAd;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill == null) {
                    listener.onError("no fill");
                } else {
                    listener.onLoaded(Collections.singletonList(fill));
                }
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    /** The subtitle line. */
    public String getRecordType() {
        return subtitle;
    }

    /** The call to action. */
    public String getTrackedAdId() {
        return callToAction;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getAdId() {
        return adId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppIdPs() {
        return appIdPs;
    }
}
