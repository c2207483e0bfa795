package com.Obmerio.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

/**
 * Downloaded pictures kept in memory (an eighth of the heap) by their URL.
 */
public class AppCacheImage {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && CACHE.get(key) == null)
            CACHE.put(key, bitmap);
    }

    /** Shows the cached picture for the key, if there is one. */
    public static void loadBitmap(String key, ImageView imageView) {
        Bitmap bitmap = key == null ? null : CACHE.get(key);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }
}
