package unnamed;

import android.graphics.Bitmap;

/**
 * Interface for caching Bitmap
 */
public interface ImageCache {
    /**
     * A no-op cache with capacity 0. put discards the value and get always returns null, so
     * callers can turn off caching without null checks.
     */
    ImageCache EMPTY = new ImageCache() {
        @Override public int capacity() { return 0; }
        @Override public void put(String key, Bitmap value) {}
        @Override public Bitmap get(String key) { return null; }
        @Override public int size() { return 0; }
    };

    /**
     * @return the capacity of this cache
     */
    int capacity();

    /**
     * Store a Bitmap in the cache
     *
     * @param key   the cache key
     * @param value the Bitmap to store
     */
    void put(String key, Bitmap value);

    /**
     * @param key the key to the image
     * @return the <code>Bitmap</code> for the <code>key</code> or null if not in the cache
     */
    Bitmap get(String key);

    /**
     * @return the size of the cache (i.e. how many images are cached)
     */
    int size();
}
