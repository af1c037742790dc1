/*
 * Makes a view group visible when the watched animation starts, so content kept GONE appears
 * exactly as, for example, its fade-in begins.
 */
package com.zenralix.bluelight.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class ShowOnStartListener extends AnimatorListenerAdapter {
    final ViewGroup group;

    ShowOnStartListener(ViewGroup viewGroup) {
        this.group = viewGroup;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.group.setVisibility(View.VISIBLE);
    }
}
