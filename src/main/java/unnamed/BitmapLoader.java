/*
 * The plug-in point for image sources. canHandle lets a loader claim a Picasso Request, and load
 * returns either a decoded bitmap or an okio Source to decode, wrapped together with its origin
 * and EXIF orientation.
 */
package unnamed;

import android.graphics.Bitmap;

import com.squareup.picasso.Request;

import java.io.IOException;

import okio.Source;

/**
 * Loads the image of the requests it can handle, as a bitmap or as a stream to decode.
 */
public abstract class BitmapLoader {

    public abstract boolean canHandle(Request data);

    /**
     * IOException reports a failed read; networkPolicy is passed through as given.
     */
    public abstract LoadResult load(Request data, int networkPolicy) throws IOException;

    /**
     * The loaded image (a bitmap, or a source to decode) with where it came from and the EXIF
     * orientation to apply when drawing it.
     */
    public static class LoadResult {

        public final DataSource.LoadedFrom loadedFrom;
        public final Bitmap bitmap;
        public final Source source;
        /**
         * 0, which the source-only constructor sets, means no rotation or flip is applied.
         */
        public final int exifOrientation;

        // A source with no orientation to apply.
        public LoadResult(Source source, DataSource.LoadedFrom loadedFrom) {
            // The bitmap is null here, so a reader checks which of bitmap and source is set.
            this(null, source, loadedFrom, 0);
        }

        public LoadResult(Bitmap bitmap, Source source, DataSource.LoadedFrom loadedFrom, int exifOrientation) {
            this.bitmap = bitmap;
            this.source = source;
            this.loadedFrom = loadedFrom;
            this.exifOrientation = exifOrientation;
        }
    }
}
