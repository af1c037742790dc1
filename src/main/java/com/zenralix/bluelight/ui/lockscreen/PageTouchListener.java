/*
 * Touch listener for the lock screen pager; it reads the masked action but always returns false,
 * so the pager handles every event.
 */
package com.zenralix.bluelight.ui.lockscreen;

import android.view.MotionEvent;
import android.view.View;

/**
 * 锁屏触屏事件的处理
 */
public final class PageTouchListener implements View.OnTouchListener {

    private final ScreenHost host;

    public PageTouchListener(ScreenHost host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        ev.getActionMasked();
        return false;
    }
}
