package com.zenralix.bluelight.ui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 锁屏界面的页面基类
 */
public class LockScreenPage {

    /**
     * Pages get their Context, resources and finishing only through this host.
     */
    private final ScreenHost host;

    public LockScreenPage(ScreenHost host) {
        this.host = host;
    }

    /**
     * Called when container is created
     *
     * @param savedInstanceState 这些数据就是onSaveInstanceState方法保存的数据
     */
    void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Called when container is asked for a {@link View}
     * @param inflater {@link LayoutInflater}
     * @param parent {@link ViewGroup}
     * @return {@link View}
     */
    View createView(LayoutInflater inflater, ViewGroup parent) {
        // A null view here leaves the hosting fragment with no view, so subclasses supply their
        // layout by overriding this.
        return null;
    }

    /**
     * Called when {@link View} is inflated
     *
     * @param savedInstanceState 这些数据就是onSaveInstanceState方法保存的数据
     */
    void onActivityCreated(Bundle savedInstanceState) {
    }

    /**
     * Called when container is resumed
     */
    void onResume() {
    }

    /**
     * Called when container is destroyed
     */
    void onDestroy() {
    }

    /**
     * Start new {@link android.app.Activity}
     *
     * @param intent {@link Intent}
     */
    public final void launch(Intent intent) {
        // If the host context is not an activity, the intent needs FLAG_ACTIVITY_NEW_TASK.
        getContext().startActivity(intent);
    }

    public final Context getContext() {
        return host.getContext();
    }

    public final String getString(int id) {
        return getContext().getResources().getString(id);
    }

    public final Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Closes the whole host, not just this page.
     */
    final void closeHost() {
        host.finish();
    }
}
