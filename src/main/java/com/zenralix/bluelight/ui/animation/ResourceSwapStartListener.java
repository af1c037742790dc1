package com.zenralix.bluelight.ui.animation;

import android.animation.Animator;
import android.widget.ImageView;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.utility.anim.AnimatorListenerBase;

/**
 * Switches the image when the animation starts. It detaches itself on cancel, so later restarts no
 * longer swap the image.
 */
final class ResourceSwapStartListener extends AnimatorListenerBase {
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
