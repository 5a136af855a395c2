/*
 * Gives subclasses a shared openStream that reads through the ContentResolver; canHandle and load
 * remain theirs to implement.
 */
package unnamed;

import android.content.Context;

import com.squareup.picasso.Request;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base for loaders that read a request's URI through the content resolver, which opens content,
 * file and android.resource URIs alike.
 */
public abstract class ContentFetcher extends BitmapLoader {

    public final Context context;

    public ContentFetcher(Context context) {
        this.context = context;
    }

    public InputStream openStream(Request request) throws IOException {
        // Throws FileNotFoundException, an IOException, when the URI cannot be opened; the caller
        // must close the returned stream.
        return context.getContentResolver().openInputStream(request.uri);
    }
}
