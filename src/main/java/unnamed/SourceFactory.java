package unnamed;

import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps input streams as okio sources.
 */
public class SourceFactory {

    public static Source source(InputStream in) {
        return Okio.source(in);
    }

    public static BufferedSource buffer(InputStream in) {
        return Okio.buffer(Okio.source(in));
    }
}
