package com.zenralix.bluelight.ui.share.target;

import android.app.Activity;

/**
 * A factory fills these fields before execute is called; execute only reads them.
 */
public abstract class ShareAction {
    public String subject;

    // the main content to be shared
    public String text;

    // the extra content to be shared
    public String extraText;

    public Activity activity;

    // returns 0 on success, a negative code on failure
    public abstract int execute();
}
