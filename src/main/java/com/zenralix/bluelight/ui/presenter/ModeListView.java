package com.zenralix.bluelight.ui.presenter;

import com.zenralix.bluelight.ui.animation.FilterMode;

import java.util.List;

/**
 * Callbacks for the mode list screen: colour, dim, progress, switch, mode list and selection.
 */
public interface ModeListView {
    void setColorTemperature(int color);
    void setColorDim(int dim);
    void showStep(int step);
    void setSwitchChecked(boolean isChecked);
    void showModes(List<FilterMode> list);
    void setSelectedMode(int mode);
    void refresh();
    void finish();
}
