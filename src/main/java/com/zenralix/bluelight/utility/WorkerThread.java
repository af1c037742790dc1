/*
 * A HandlerThread that runs posted Runnables on its own looper through a lazily created Handler.
 * Call start() before post, since getLooper returns null on an unstarted thread.
 */
package com.zenralix.bluelight.utility;

import android.os.Handler;
import android.os.HandlerThread;

public final class WorkerThread  extends HandlerThread {
    private Handler handler;

    public WorkerThread(final String name) {
        super(name);
    }

    public final void post(final Runnable action) {
        ensureHandler();
        handler.post(action);
    }

    /**
     * Synchronized so that concurrent first posts create exactly one Handler.
     */
    private synchronized void ensureHandler() {
        if (null == handler) {
            handler = new Handler(getLooper());
        }
    }
}
