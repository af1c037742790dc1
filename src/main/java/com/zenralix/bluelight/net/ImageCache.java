package com.zenralix.bluelight.net;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;

/**
 * Image cache for Volley's ImageLoader: decoded bitmaps in memory (an eighth of the app's memory
 * class), backed by the request queue's disk cache, which keeps them as PNG bytes under the same
 * key.
 */
public final class ImageCache implements ImageLoader.ImageCache {
    private final LruCache<String, Bitmap> memoryCache;
    private final Cache diskCache;

    public ImageCache(Context context, Cache diskCache) {
        this.diskCache = diskCache;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int maxBytes = activityManager.getMemoryClass() * 1024 * 1024 / 8;
        this.memoryCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap == null && diskCache != null) {
            Cache.Entry entry = diskCache.get(key);
            if (entry != null && entry.data != null) {
                bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
        if (diskCache != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                Cache.Entry entry = new Cache.Entry();
                entry.data = out.toByteArray();
                diskCache.put(key, entry);
            }
        }
    }
}
