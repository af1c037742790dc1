/*
 * Hides one LinearLayout when the watched animation ends, including after a cancel; INVISIBLE
 * keeps its layout space, so neighbouring views do not shift.
 */
package com.zenralix.bluelight.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

final class HideOnEndListener extends AnimatorListenerAdapter {
    final LinearLayout layout;

    HideOnEndListener(LinearLayout linearLayout) {
        this.layout = linearLayout;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.layout.setVisibility(View.INVISIBLE);
    }
}
