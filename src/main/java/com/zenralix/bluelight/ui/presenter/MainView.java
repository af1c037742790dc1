package com.zenralix.bluelight.ui.presenter;

import android.content.Intent;
import android.view.View;

import com.zenralix.bluelight.ui.animation.FilterMode;

/**
 * Operations a presenter drives on the main screen, covering filter mode display, loading, content
 * and error states.
 */
public interface MainView {
    void setBackgroundView(View view);
    void applyMode(FilterMode filterMode);
    void refreshView();
    void startServiceIntent(Intent intent);
    void showEmpty();
    void showLoading();
    void showContent();
    void hideLoading();
    void hideContent();
    void showError();
    void startIntent(Intent intent);
    void setModeEnabled(int modeId, boolean enabled);
}
