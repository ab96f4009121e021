package edu.misania.tachl.imagemap.helpers;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide memory cache of decoded bitmaps, used by ImageMap.setImageResource with the
 * resource id as text for the key. It holds up to an eighth of the VM's memory.
 */
public class BitmapHelper {
    private static BitmapHelper sInstance;

    private LruCache<String, Bitmap> mMemoryCache;

    private BitmapHelper() {
        // The cache is measured in kilobytes.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Returns the single instance, creating it on first use.
     */
    public static synchronized BitmapHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapHelper();
        }
        return sInstance;
    }

    /**
     * Returns the cached bitmap for the key, or null when there is none.
     * @param key the cache key.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Caches the bitmap under the key unless the key is already cached. A null bitmap (a
     * resource that failed to decode) is not cached.
     * @param key the cache key.
     * @param bitmap the bitmap to cache.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (bitmap != null && getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
