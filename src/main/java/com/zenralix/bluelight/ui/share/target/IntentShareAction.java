package com.zenralix.bluelight.ui.share.target;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public final class IntentShareAction extends ShareAction {
    protected Intent intent;

    public IntentShareAction() {

    }

    @Override
    public final int execute() {
        // Returns 0 when the activity starts, -3 when a text or the activity is null or the
        // activity is finishing or destroyed, and -4 when no activity matches the intent.
        int ret = 0;
        // subject, text and extraText must all be non-null.
        boolean isValid = this.extraText != null
                && this.subject != null
                && this.text != null;
        boolean isActivityValid = false;
        // isDestroyed exists only from API 17, JELLY_BEAN_MR1, so older devices check only
        // isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isActivityValid = this.activity != null
                    && !this.activity.isFinishing()
                    && !this.activity.isDestroyed();
        } else {
            isActivityValid = this.activity != null
                    && !this.activity.isFinishing();
        }
        isValid = isValid && isActivityValid;
        if (isValid) {
            try {
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                ret = -4;
            }
        } else {
            ret = -3;
        }
        return ret;
    }

    public static final class Factory implements ShareActionFactory {
        @Override
        public final ShareAction createAction(Activity activity, ResolveInfo resolveInfo,
                                              String shareImage, String subject, String text, String extraText) {
            IntentShareAction action = new IntentShareAction();
            action.subject = subject;
            action.text = text;
            action.extraText = extraText;
            action.activity = activity;
            File file = new File(shareImage);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (text != null || extraText != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text + extraText);
            }
            // Package and component both name the chosen target, so the intent goes straight to
            // that activity without a chooser.
            intent.setPackage(resolveInfo.activityInfo.packageName);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            action.intent = intent;
            return action;
        }
    }
}
