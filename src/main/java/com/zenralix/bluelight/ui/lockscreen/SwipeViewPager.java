/*
 * ViewPager whose swiping can be switched off; when off, it neither intercepts nor handles
 * touches, leaving them to its child views.
 */
package com.zenralix.bluelight.ui.lockscreen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class SwipeViewPager extends ViewPager {

    private boolean mCanSwipe;

    public SwipeViewPager(Context context) {
        super(context);
        mCanSwipe = true;
    }

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCanSwipe = true;
    }

    public final void setSwipeEnable(boolean enable) {
        mCanSwipe = enable;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        try {
            if (mCanSwipe) {
                consumed = super.onTouchEvent(event);
            }
        } catch (Exception ignored) {
            // Reached only from the branch where swiping is on, so a failure inside ViewPager
            // makes the event count as consumed.
            consumed = mCanSwipe;
        }
        return consumed;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        boolean consume = false;
        try {
            if (mCanSwipe) {
                consume = super.onInterceptTouchEvent(event);
            }
        } catch (Exception ignored) {
            // Same fallback: an exception in ViewPager's intercept check makes the pager claim the
            // gesture.
            consume = mCanSwipe;
        }
        return consume;
    }
}
