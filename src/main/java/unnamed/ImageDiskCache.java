package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Images kept as files, one per key.
 */
public interface ImageDiskCache {

    /**
     * @return true when the bitmap was stored under key
     */
    boolean saveBitmap(String key, Bitmap bitmap) throws IOException;

    /**
     * Copies the stream into the file for key; the listener hears the progress and can stop the
     * copy.
     *
     * @return true when the whole stream was stored under key
     */
    boolean saveStream(String key, InputStream is, IoUtils.CopyListener listener) throws IOException;

    /**
     * @return the file for key
     */
    File get(String key);
}
