/*
 * Keeps bitmaps in a static in-memory map, keyed either by image id plus size or by a SHA-256 hex
 * hash of a URL. Entries hold soft references, so the garbage collector may clear a bitmap while
 * its entry stays in the map, and lookups then report a miss. A running byte total comes from a
 * per-pixel estimate of each added bitmap.
 */
package com.quavazo.mynews360.logic;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BitmapCache {
    private static final String TAG = "==BitmapCache==";

    /**
     * Default ceiling in bytes; _maxMemoryCacheSize starts here, and the static block can only
     * lower it.
     */
    private static final long MAX_MEMORY_CACHE_SIZE = 100 * 1024 * 1024; // 100 MB

    private static long _maxMemoryCacheSize = MAX_MEMORY_CACHE_SIZE;
    private static Map<String, HandlerCache> _memoryCache = new HashMap<>();
    private static long _currentMemoryCacheSize = 0;

    static {
        // Keep at least 30MB of the maximum heap outside the cache
        long free = (Device.getMaxMemory() - (30 * 1024 * 1024));
        // Example: if Device.getMaxMemory reports 96 MB, the ceiling becomes 66 MB; with 256 MB
        // the 100 MB default stays.
        if (_maxMemoryCacheSize > free) {
            _maxMemoryCacheSize = free;
        }
        Utils.log_d(TAG, "Memory Cache Initialized at " + (_maxMemoryCacheSize / (float)(1024 * 1024)) + "MB", false);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private/Internal methods
    ///////////////////////////////////////////////////////////////////////////
    private static SoftReference<Bitmap> getBitmapFromMemory(String imageId, ImageSize size) {
        String key = HandlerCache.createMemoryKey(imageId, size);
        return getBitmapFromMemoryWithKey(key);
    }

    private static SoftReference<Bitmap> getBitmapFromMemory(String url) {
        String key = HandlerCache.createMemoryKey(url);
        return getBitmapFromMemoryWithKey(key);
    }

    /**
     * Returns the stored soft reference only while its bitmap is still reachable; an unknown key
     * or a cleared reference both give null.
     */
    private static SoftReference<Bitmap> getBitmapFromMemoryWithKey(String key) {
        HandlerCache cache = _memoryCache.get(key);
        if (cache != null) {
            if (cache.Bitmap != null && cache.Bitmap.get() != null) {
                Utils.log_d(TAG, "Bitmap found in memory. Key: " + key, false);
                return cache.Bitmap;
            } else {
                Utils.log_d(TAG, "Bitmap NOT found in memory. Key: " + key, false);
            }
        }
        Utils.log_d(TAG, "Bitmap cache not established for Key: " + key, false);

        return null;
    }

    private static void addBitmapToMemory(HandlerCache item) {
        // TODO - figure out how to trim the cache
        _currentMemoryCacheSize += item.Size;
        // Adds the estimated size to the running total, then stores the item under its key; a
        // later add with the same key replaces the earlier map entry.
        _memoryCache.put(item.createMemoryKey(), item);
        Utils.log_d(TAG, "Added bitmap to Memory. Key: " + item.createMemoryKey(), false);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////////////////////
    public static void cacheBitmap(Bitmap bitmap, String imageId, ImageSize size) {
        HandlerCache item = new HandlerCache(bitmap, imageId, size);
        addBitmapToMemory(item);
    }

    public static void cacheBitmap(Bitmap bitmap, String url) {
        HandlerCache item = new HandlerCache(bitmap, url);
        addBitmapToMemory(item);
    }

    public static SoftReference<Bitmap> getBitmap(String imageId, ImageSize size) {
        return getBitmapFromMemory(imageId, size);
    }

    public static SoftReference<Bitmap> getBitmap(String url) {
        return getBitmapFromMemory(url);
    }


    /**
     * Map entry pairing a soft bitmap reference with its estimated size and the data its key comes
     * from.
     */
    private static class HandlerCache {
        private SoftReference<Bitmap> Bitmap = null;
        public String ImageId = "";
        public int Size = 0;
        public ImageSize ImageSize = null;
        public String UrlKey = "";

        public HandlerCache(Bitmap bitmap, String imageId, ImageSize size) {
            Bitmap = new SoftReference<>(bitmap);
            ImageId = imageId;
            Size = getBitmapSize(bitmap);
            ImageSize = size;
        }

        public HandlerCache(Bitmap bitmap, String url) {
            Bitmap = new SoftReference<>(bitmap);
            Size = getBitmapSize(bitmap);
            // UrlKey already holds the hash, so createMemoryKey() returns the same string that a
            // lookup builds from the URL.
            UrlKey = createMemoryKey(url);
        }

        public String getFileName() {
            return getFileName(ImageId);
        }

        /**
         * Estimates four bytes per pixel whatever the bitmap's format, e.g. 200 by 150 gives
         * 120000; a null bitmap gives -1.
         */
        public static int getBitmapSize(Bitmap bitmap) {
            if (bitmap == null) {
                return -1;
            }

            // 4 bytes per pixel
            return (bitmap.getWidth() * bitmap.getHeight() * 4);
        }

        public static String getFileName(String imageId) {
            return imageId + ".jpg";
        }

        public String createMemoryKey() {
            // Uses the hashed URL key unless Utils.isNEW is true for UrlKey; then the key is the
            // id, an underscore and the size's string form, matching createMemoryKey(imageId,
            // size).
            return Utils.isNEW(UrlKey) ? ImageId + "_" + ImageSize : UrlKey;
        }

        public static String createMemoryKey(String imageId, ImageSize size) {
            return imageId + "_" + size;
        }

        public static String createMemoryKey(String url) {
            // Trims first, so URLs that differ only in surrounding whitespace share a key; url
            // must not be null.
            return Hasher.sha256(url.trim()).asHex();
        }
    }
}
