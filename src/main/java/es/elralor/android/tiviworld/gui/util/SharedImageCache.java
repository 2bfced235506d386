package es.elralor.android.tiviworld.gui.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import es.elralor.android.tiviworld.GeneralConstants;

/**
 * Thread-safe memory cache of decoded images keyed by file path. It holds up to
 * IMAGE_CACHE_MEMORY_FACTOR of the maximum memory, dropping the least recently used images.
 */
public class SharedImageCache {

    private final LruCache<String, Bitmap> mCache;

    public SharedImageCache() {
        int maxBytes = (int) (Runtime.getRuntime().maxMemory() * GeneralConstants.IMAGE_CACHE_MEMORY_FACTOR);
        mCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void clear() {
        mCache.evictAll();
    }

    /**
     * @return the cached image, or null if absent
     */
    public Bitmap getImage(String path) {
        return mCache.get(path);
    }

    public void cacheImage(String path, Bitmap bmp) {
        mCache.put(path, bmp);
    }
}
