/*
 * Pairs the view that displays share targets with the presenter that starts and stops loading
 * them.
 */
package com.zenralix.bluelight.ui.share.activity;

import android.content.pm.ResolveInfo;

import java.util.List;

final class ShareContract {
    interface ShareView {
        void showResults(List<ResolveInfo> resolveInfos);
    }

    interface Presenter {
        void start();

        void stop();
    }
}
