/*
 * Gives Volley's ImageLoader an in-memory bitmap cache keyed by URL. The cache evicts the least
 * recently used bitmaps once their total byte size passes MAX_SIZE.
 */
package com.neusoft.ihrss.shandong.linyi.function.doctor.data;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片加载的内存缓存（最多占用10MB）
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private static final int MAX_SIZE = 10 * 1024 * 1024;

    private LruCache<String, Bitmap> cache;

    public BitmapCache() {
        cache = new LruCache<String, Bitmap>(MAX_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Size is counted in bytes so that it matches the unit of MAX_SIZE. For example, a
                // 100×100 ARGB_8888 bitmap has 400 row bytes, which gives 40,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
