package com.zenralix.bluelight.ui.presenter;

/**
 * Start and stop callbacks forwarded from a view.
 */
public interface ViewLifecycle {
    void onStart();
    void onStop();
}
