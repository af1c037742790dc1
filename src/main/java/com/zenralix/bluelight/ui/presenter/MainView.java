package com.zenralix.bluelight.ui.presenter;

import android.content.Intent;
import android.view.View;

import com.zenralix.bluelight.ui.animation.FilterMode;

/**
 * Operations a presenter drives on the main screen, covering filter mode display, loading, content
 * and error states.
 */
public interface MainView {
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
