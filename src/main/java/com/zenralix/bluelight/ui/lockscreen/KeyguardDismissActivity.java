/*
 * Briefly shows an invisible, untouchable window that asks the system to dismiss the keyguard,
 * then finishes itself after 200 ms. Other code starts it through launchIfLocked only when the
 * device reports a locked keyguard. It can end the activity early through finishIfRunning, which
 * reaches the live instance held in a static field. Lifecycle flags make it recreate itself when
 * it is started or resumed again after its first start.
 */
package com.zenralix.bluelight.ui.lockscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

public class KeyguardDismissActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, so finishIfRunning does nothing while no instance
     * is alive.
     */
    private static KeyguardDismissActivity instance = null;
    private boolean paused = false;
    private boolean started = false;
    /**
     * Posted on the decor view in onCreate and removed in onDestroy, so a destroyed activity gets
     * no late finish call.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public final void run() {
            finish();
        }
    };

    public static void launchIfLocked(Context context) {
        if (isDeviceLocked(context)) {
            final Intent intent = new Intent(context, KeyguardDismissActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(intent);
        }
    }

    public static void finishIfRunning() {
        if (instance != null) {
            instance.finish();
        }
    }

    /**
     * True when the keyguard restricts input, or when isKeyguardLocked reports true on Jelly Bean
     * and later. On Ice Cream Sandwich that method is called by reflection, and any failure leaves
     * the result false; below that, only the first check counts.
     */
    private static boolean isDeviceLocked(Context context) {
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked = false;
        // First we check the locked state
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            isLocked = true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (keyguardManager.isKeyguardLocked()) {
                    return true;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    isLocked = (Boolean) keyguardManager.getClass().getDeclaredMethod("isKeyguardLocked", new Class[0])
                            .invoke(keyguardManager);
                } catch (Exception e) {
                    // ignore exceptions here
                }
            }
        }
        return isLocked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = KeyguardDismissActivity.this;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window takes no focus or touch and is fully transparent with no dim, so only the
        // keyguard-dismiss flag has an effect.
        attributes.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributes.dimAmount = 0;
        attributes.alpha = 0;
        attributes.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        attributes.setTitle("");
        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        getWindow().setAttributes(attributes);
        // Finishes the activity 200 ms after creation whether or not the keyguard went away.
        getWindow().getDecorView().postDelayed(finishRunnable, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume has started true but paused false, so only a resume that follows a
        // pause recreates the activity.
        if (started && paused) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public final void run() {
                    recreate();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start started is still false, so nothing happens; a later start with no
        // pause in between recreates the activity.
        if (started && !paused) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public final void run() {
                    recreate();
                }
            });
        }
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
        if (finishRunnable != null) {
            getWindow().getDecorView().removeCallbacks(finishRunnable);
        }
        finishRunnable = null;
    }
}
