/*
 * Wraps another BitmapCache so that storing a bitmap first evicts a cached entry whose key the
 * comparator treats as equal to the new key. Reads, removal and key listing pass straight through
 * to the delegate.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

public class KeyMatchingBitmapCache implements BitmapCache {

    public final BitmapCache delegate;
    public final Comparator<String> keyComparator;

    public KeyMatchingBitmapCache(BitmapCache delegate, Comparator<String> keyComparator) {
        this.delegate = delegate;
        this.keyComparator = keyComparator;
    }

    @Override
    public Collection<String> keys() {
        return delegate.keys();
    }

    @Override
    public Bitmap remove(String key) {
        return delegate.remove(key);
    }

    @Override
    public boolean put(String key, Bitmap bitmap) {
        // Locking on the delegate makes the scan and eviction one step for any other code that
        // also locks it; the put below runs after the lock is released.
        synchronized (delegate) {
            String foundKey = null;
            for (String cachedKey : delegate.keys()) {
                // Only the first matching key is removed, so if several cached keys compare equal
                // to the new one, the others stay.
                if (keyComparator.compare(key, cachedKey) == 0) {
                    foundKey = cachedKey;
                    break;
                }
            }
            if (foundKey != null) {
                delegate.remove(foundKey);
            }
        }

        return delegate.put(key, bitmap);
    }

    @Override
    public Bitmap get(String key) {
        return delegate.get(key);
    }
}
