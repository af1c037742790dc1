/*
 * Builds a ready-to-run ShareAction for one chosen target from the image path and share texts.
 */
package com.zenralix.bluelight.ui.share.target;

import android.app.Activity;
import android.content.pm.ResolveInfo;

public interface ShareActionFactory {
    ShareAction createAction(Activity activity, ResolveInfo resolveInfo, String shareImage,
                             String subject, String text, String extraText);
}
