package com.zenralix.bluelight.ui.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame around an ad's call-to-action that pulses its alpha to draw the eye.
 */
public class ShimmerButtonLayout extends FrameLayout {

    private ObjectAnimator shimmerAnimator;

    public ShimmerButtonLayout(Context context) {
        super(context);
    }

    public ShimmerButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Repeats until the view is detached; a second call leaves the running pulse alone.
    public void startShimmerAnimation() {
        if (shimmerAnimator == null) {
            shimmerAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f, 0.6f, 1.0f);
            shimmerAnimator.setDuration(1500);
            shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
            shimmerAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shimmerAnimator != null) {
            shimmerAnimator.cancel();
            shimmerAnimator = null;
        }
    }
}
