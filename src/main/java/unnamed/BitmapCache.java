/*
 * Contract for keyed bitmap storage; it sets no size limit, eviction rule or threading rule, so
 * each implementation defines its own.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Bitmaps held by key.
 */
public interface BitmapCache {

    Collection<String> keys();

    /**
     * @return the bitmap that was stored under key, or null
     */
    Bitmap remove(String key);

    /**
     * @return true when the bitmap was stored
     */
    boolean put(String key, Bitmap bitmap);

    /**
     * @return the bitmap stored under key, or null
     */
    Bitmap get(String key);
}
