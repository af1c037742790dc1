/*
 * Single entry point for sharing to a chosen target. share passes straight to
 * ShareLauncher.launch, which asks this object for a factory. A target with activity info gets an
 * IntentShareAction factory; any other target gets none, and launch then returns -2.
 */
package com.zenralix.bluelight.ui.share;

import android.app.Activity;
import android.content.pm.ResolveInfo;

import com.zenralix.bluelight.ui.share.target.IntentShareAction;
import com.zenralix.bluelight.ui.share.target.ShareActionFactory;
import com.zenralix.bluelight.ui.share.target.ShareLauncher;

public class ShareHelper extends ShareLauncher {
    private static ShareHelper instance;

    private ShareHelper() {
    }

    public final int share(Activity activity, ResolveInfo resolveInfo,
                           String subject, String text, String imageFile, String extraText) {
        return launch(activity, resolveInfo, subject, text, imageFile, extraText);
    }

    /**
     * Creates the instance lazily, checking again inside the lock so that two threads racing here
     * create only one.
     */
    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected final ShareLauncher getLauncher() {
        // launch calls resolveFactory on the object returned here, which is the shared instance.
        return instance;
    }

    @Override
    protected final ShareActionFactory resolveFactory(ResolveInfo resolveInfo) {
        ShareActionFactory shareActionFactory = null;
        if (resolveInfo.activityInfo != null) {
            shareActionFactory = new IntentShareAction.Factory();
        }
        return shareActionFactory;
    }
}
