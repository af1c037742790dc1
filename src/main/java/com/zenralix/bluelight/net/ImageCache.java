package com.zenralix.bluelight.net;

import android.content.Context;

import com.android.volley.Cache;
import com.taltevel.ads.network.ImageDiskCache;

/**
 * Image cache for Volley's ImageLoader: the ad library's ImageDiskCache, decoded bitmaps in memory
 * backed by the request queue's disk cache.
 */
public final class ImageCache extends ImageDiskCache {

    public ImageCache(Context context, Cache diskCache) {
        super(context, diskCache);
    }
}
