/*
 * Callbacks a presenter drives on the mode list screen: listing modes, marking the selection,
 * setting dim, stepping through steps, running the apply animation and closing.
 */
package com.zenralix.bluelight.ui.presenter;

import com.zenralix.bluelight.ui.animation.FilterMode;

import java.util.List;

public interface ModeListView {
    void startApplyAnimation(int duration);
    void setColorDim(int dim);
    void showStep(int step);
    void showRatingFollowUp(boolean liked);
    void showModes(List<FilterMode> list);
    void setSelectedMode(int mode);
    void finishApplyAnimation();
    void finish();
}
