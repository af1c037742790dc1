/*
 * Runs a share in two steps. The launcher returned by getLauncher picks a factory for the target,
 * then that factory's action executes. Returns the action's result, or -2 when no factory handles
 * the target.
 */
package com.zenralix.bluelight.ui.share.target;

import android.app.Activity;
import android.content.pm.ResolveInfo;

public abstract class ShareLauncher {
    protected ShareLauncher() {

    }

    protected final int launch(Activity activity, ResolveInfo resolveInfo, String subject,
                               String text, String shareImage, String extraText) {
        int ret = 0;
        ShareLauncher launcher = getLauncher();
        ShareActionFactory factory = launcher.resolveFactory(resolveInfo);
        if (factory != null) {
            ShareAction action = factory.createAction(activity, resolveInfo, shareImage, subject, text, extraText);
            ret = action.execute();
        } else {
            ret = -2;
        }
        return ret;
    }

    protected abstract ShareActionFactory resolveFactory(ResolveInfo resolveInfo);

    protected abstract ShareLauncher getLauncher();
}
