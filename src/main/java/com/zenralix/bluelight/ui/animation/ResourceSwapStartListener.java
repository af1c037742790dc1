/*
 * Sets an image's background to the waving-hand drawable each time the watched animation starts.
 * On cancel it removes itself, so later runs of that animator no longer change the drawable.
 */
package com.zenralix.bluelight.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.zenralix.bluelight.R;

final class ResourceSwapStartListener extends AnimatorListenerAdapter {
    final ImageView imageView;

    ResourceSwapStartListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.imageView.setBackgroundResource(R.drawable.panel_android_waving_hand);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        animation.removeListener(this);
    }
}
