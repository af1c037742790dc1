/*
 * When a collapse ends, shows the incoming group at full opacity and makes the outgoing layout
 * INVISIBLE, so it keeps its space. Unlike the swap listener, it leaves the group's drawing order
 * unchanged.
 */
package com.zenralix.bluelight.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class PanelHideListener extends AnimatorListenerAdapter {
    final ViewGroup group;
    final LinearLayout layout;

    PanelHideListener(ViewGroup viewGroup, LinearLayout linearLayout) {
        this.group = viewGroup;
        this.layout = linearLayout;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.group.setAlpha(1.0f);
        this.layout.setVisibility(View.INVISIBLE);
        this.group.setVisibility(View.VISIBLE);
    }
}
