/*
 * Keeps an animation repeating by starting it again each time it ends, and resets an image's
 * background to the holding-phone drawable at each restart.
 */
package com.zenralix.bluelight.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.zenralix.bluelight.R;

final class LoopingAnimatorListener extends AnimatorListenerAdapter {
    final ImageView imageView;

    LoopingAnimatorListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Removing itself means later runs of this animator no longer report here, so they are not
        // restarted.
        animation.removeListener(this);
    }

    // Restarts the finished animation so it keeps looping until cancelled
    @Override
    public final void onAnimationEnd(Animator animation) {
        animation.start();
        this.imageView.setBackgroundResource(R.drawable.panel_android_holding_phone);
    }
}
