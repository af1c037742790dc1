package com.taltevel.ads.cache;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Process-wide loader thread, created and started on first use.
 */
public final class LoaderThread extends HandlerThread {
    private static LoaderThread _lt;
    public Handler handler;

    public static synchronized LoaderThread getInstance() {
        if (_lt == null) {
            _lt = new LoaderThread("ad_loader");
            // Started before getLooper, which waits until the looper exists.
            _lt.start();
            _lt.handler = new Handler(_lt.getLooper());
        }
        return _lt;
    }

    private LoaderThread(String name) {
        super(name);
    }


}
