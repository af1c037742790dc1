/*
 * Gives lock screen pages a Context and a way to close their container.
 */
package com.zenralix.bluelight.ui.lockscreen;

import android.content.Context;

import java.io.Serializable;

/**
 * 锁屏的宿主
 */
public interface ScreenHost extends Serializable {

    Context getContext();

    void finish();
}
