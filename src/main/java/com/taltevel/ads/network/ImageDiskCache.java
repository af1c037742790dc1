/*
 * ImageLoader asks getBitmap first and calls putBitmap after a network load; memory is tried
 * before disk, and a disk hit is decoded and put back into memory.
 */
package com.taltevel.ads.network;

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
 * class), their PNG bytes in the request queue's disk cache, so images survive the process.
 */
public class ImageDiskCache implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> memory;
    private Cache disk;

    public ImageDiskCache(Context context, Cache disk) {
        this.disk = disk;
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The budget is in bytes because sizeOf returns bitmap byte counts: a memory class of 64
        // gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes.
        memory = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = memory.get(url);
        if (bitmap == null) {
            Cache.Entry entry = disk.get(url);
            // Bytes that do not decode give a null bitmap, so the loader treats the entry as a
            // miss.
            if (entry != null && entry.data != null) {
                bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
                if (bitmap != null) {
                    memory.put(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memory.put(url, bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not apply; each put re-encodes, so the
        // stored bytes can differ from the downloaded ones.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Cache.Entry entry = new Cache.Entry();
        entry.data = out.toByteArray();
        disk.put(url, entry);
    }
}
