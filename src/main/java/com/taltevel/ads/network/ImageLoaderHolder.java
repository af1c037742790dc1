/*
 * Lazily builds a Volley request queue with the default HTTP stack, an ImageDiskCache on top of
 * that queue's cache, and an ImageLoader using both. setAppContext must run before the first
 * getImageLoader.
 */
package com.taltevel.ads.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public final class ImageLoaderHolder {

    /**
     * The context is stored exactly as it was passed in.
     */
    private static Context appContext;

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    private static ImageDiskCache imageCache;

    public static void setAppContext(final Context context) {
        appContext = context;
    }


    public static ImageLoader getImageLoader() {

        try {

            // Each piece is created only if it is still null, in the order queue, cache, loader,
            // because each one depends on the one before it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(appContext, null);
            }


            if (imageCache == null) {
                imageCache = new ImageDiskCache(appContext, requestQueue.getCache());
            }

            if (imageLoader == null) {
                imageLoader = new ImageLoader(requestQueue, imageCache);
            }
        } catch (Exception e) {
            // ignore
        }

        // Any setup exception is swallowed above, and this check turns it into
        // IllegalStateException. A later call tries again to build whatever is still null.
        if (imageLoader == null) {
            throw new IllegalStateException("ImageLoader not initialized");
        }
        return imageLoader;
    }


}
