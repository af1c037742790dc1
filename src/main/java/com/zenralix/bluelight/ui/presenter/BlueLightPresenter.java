package com.zenralix.bluelight.ui.presenter;

import android.content.Intent;
import android.view.View;

import com.zenralix.bluelight.ui.animation.FilterMode;

/**
 * The home screen's presenter: what HomeActivity asks of it, from clicks, the mode list, ads and
 * the notification to its own lifecycle steps.
 */
public interface BlueLightPresenter {
    void onViewClicked(View view);
    void applyMode(FilterMode filterMode);
    void loadAds();
    void updateNotification(Intent intent);
    void showEndStep();
    void loadModes();
    void onBackPressed();
    void resyncFilter();
    void saveSettings();
    void onResume();
    void handleIntent(Intent intent);
    void changeColorDim(int dim, boolean fromSeekBar);
}
