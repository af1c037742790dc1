/*
 * Lazily creates one started handler thread named ad_loader with a Handler on its looper; the
 * synchronized getter makes concurrent first calls share that one instance.
 */
package com.taltevel.ads.cache;

import android.os.Handler;
import android.os.HandlerThread;

public final class LoaderThread extends HandlerThread {
    private static LoaderThread instance;
    public Handler handler;

    public static synchronized LoaderThread getInstance() {
        if (instance == null) {
            instance = new LoaderThread("ad_loader");
            instance.start();
            instance.handler = new Handler(instance.getLooper());
        }
        return instance;
    }

    private LoaderThread(String name) {
        super(name);
    }


}
