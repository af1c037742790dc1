/*
 * Keeps one process-wide Volley RequestQueue, built lazily on first use. Its HurlStack opens HTTPS
 * sockets from the factory supplied by PrivateCaTrust. An image cache over the queue's own cache
 * and an ImageLoader on top of both are built in the same pass. Only the queue is exposed, through
 * getRequestQueue.
 */
package com.zenralix.bluelight.net;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zenralix.bluelight.App;
import com.zenralix.bluelight.api.PrivateCaTrust;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 持有全局的Request Queue。
 */
public final class RequestQueueHolder {

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    private static ImageCache imageCache;

    /**
     * 是否已经被初始化
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 保证仅仅被初始化一次
     */
    public static synchronized RequestQueue getRequestQueue() {

        // getAndSet flips the flag before the build, so creation is attempted only on the first
        // call. Because the method is synchronized, concurrent first callers wait instead of
        // building twice.
        if (!initialized.getAndSet(true)) {
            try {
                // The HurlStack gets no URL rewriter (null) and uses the PrivateCaTrust socket
                // factory for HTTPS connections.
                if (requestQueue == null) {
                  /*
                   * using HurlStack
                   */
                    requestQueue = Volley.newRequestQueue(
                            App.getInstance(),
                            new HurlStack(
                                    null,
                                    PrivateCaTrust.getInstance().createSslSocketFactory()
                            ));
                }
                if (imageCache == null) {
                    // The image cache wraps the queue's cache, so it can only be built after the
                    // queue exists.
                    imageCache = new ImageCache(App.getInstance(), requestQueue.getCache());
                }
                if (imageLoader == null) {
                    imageLoader = new ImageLoader(
                            requestQueue,
                            imageCache
                    );
                }
            } catch (Exception ex) {
                // ignore
            }
        }

        // Any exception during the build is swallowed above, so a null queue here means the first
        // attempt failed. Since the flag stays set, every later call throws as well.
        if (requestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        } else {
            return requestQueue;
        }
    }
}
