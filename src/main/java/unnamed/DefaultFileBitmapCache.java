package unnamed;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Concrete file cache with no changes to the base behavior: PNG at quality 100.
 */
public class DefaultFileBitmapCache extends FileBitmapCache {

    /**
     * @param cacheDir          Directory for file caching
     * @param reserveCacheDir   null-ok; Reserve directory for file caching. It's used when the
     *                          primary directory isn't available.
     * @param fileNameGenerator {@linkplain FileNameGenerator Name generator} for cached files
     */
    public DefaultFileBitmapCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
