/*
 * Lazily creates the shared Volley RequestQueue, whose HTTP stack opens connections through
 * PinnedSocketFactory, along with an ImageDiskCache and ImageLoader on the same queue.
 * setAppContext must run before getRequestQueue.
 */
package com.taltevel.ads.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public final class RequestQueueHolder {

    private static Context appContext;
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    private static ImageDiskCache imageCache;


    public static void setAppContext(final Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // static field.
        appContext = context.getApplicationContext();
    }




    public static RequestQueue getRequestQueue() {

        try {
            if (requestQueue == null) {
                // If the pinned socket factory cannot be built, the exception is swallowed and the
                // queue stays null. The next call tries to build it again.
                requestQueue = Volley.newRequestQueue(appContext, new com.android.volley.toolbox.HurlStack(null, PinnedSocketFactory.getInstance(appContext)
                        .createSocketFactory()));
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

        // Setup failures swallowed above show up here as IllegalStateException.
        if (requestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return requestQueue;
    }


}
