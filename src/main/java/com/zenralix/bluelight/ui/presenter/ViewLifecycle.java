package com.zenralix.bluelight.ui.presenter;

/**
 * Progress shown and hidden by a view while its presenter works.
 */
public interface ViewLifecycle {
    void showProgress();
    void hideProgress();
}
