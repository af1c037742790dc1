// Stand-in for the ad library's house-ad source listener (com.taltevel.ads.appad.AppAdListener;
// the house-ad server can't be reached here): only what the app's code uses.
package com.taltevel.ads.appad;

import java.util.List;

public interface AppAdListener {
    void onLoaded(List<AppAd> ads);

    void onError(String error);
}
