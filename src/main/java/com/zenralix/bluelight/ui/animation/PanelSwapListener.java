/*
 * Finishes a panel swap when a collapse ends, including after a cancel. The incoming group is
 * reset to full opacity, shown and raised, while the outgoing layout is hidden.
 */
package com.zenralix.bluelight.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class PanelSwapListener extends AnimatorListenerAdapter {
    final ViewGroup group;
    final LinearLayout layout;

    PanelSwapListener(ViewGroup viewGroup, LinearLayout linearLayout) {
        this.group = viewGroup;
        this.layout = linearLayout;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.group.setAlpha(1.0f);
        // INVISIBLE: the old content still takes up layout space.
        this.layout.setVisibility(View.INVISIBLE);
        this.group.setVisibility(View.VISIBLE);
        // bringToFront moves the group last among its parent's children, so it draws over the
        // hidden layout.
        this.group.bringToFront();
    }
}
