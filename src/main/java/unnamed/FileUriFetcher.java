/*
 * Serves Picasso requests whose URI has the file scheme. canHandle selects them by scheme alone,
 * and load returns the file content as an Okio source marked as read from disk, together with the
 * EXIF orientation read from the file's path.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.squareup.picasso.Request;

import java.io.IOException;

import okio.Okio;

public class FileUriFetcher extends ContentFetcher {


    public FileUriFetcher(Context context) {
        super(context);
    }

    @Override
    public BitmapLoader.LoadResult load(Request imageRequest, int networkPolicy) throws IOException {
        // No bitmap is decoded here: the bitmap slot is null and the result carries the open
        // stream instead.
        return new BitmapLoader.LoadResult(
                null,
                Okio.source(openStream(imageRequest)),
                DataSource.LoadedFrom.DISK,
                readExifOrientation(imageRequest.uri)
        );
    }


    @Override
    public boolean canHandle(Request imageRequest) {
        return "file".equals(imageRequest.uri.getScheme());
    }

    public static int readExifOrientation(Uri uri) throws IOException {
        // A file with no orientation tag yields ORIENTATION_NORMAL; constructing ExifInterface on
        // the path can throw IOException.
        return new ExifInterface(uri.getPath())
                .getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
    }
}
