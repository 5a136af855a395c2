package unnamed;

import android.net.Uri;

/**
 * What to load and how urgently.
 */
public class ImageRequest {

    public final Uri uri;

    public final DataSource.Priority priority;

    public ImageRequest(Uri uri, DataSource.Priority priority) {
        this.uri = uri;
        this.priority = priority;
    }
}
