/*
 * Serves image requests whose URI is a file URI under android_asset by opening that asset from the
 * app's AssetManager. canHandle picks such URIs by scheme and first path segment. load strips the
 * fixed prefix to get the asset path and returns the buffered stream marked as loaded from disk.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.squareup.picasso.Request;

import java.io.IOException;

import okio.Okio;
import okio.Source;

public class AssetRequestHandler extends BitmapLoader {
    // length of "file:///android_asset/"
    public static final int ASSET_PREFIX_LENGTH = 22;

    public final Context context;
    public AssetManager assetManager;
    public final Object assetLock = new Object();

    public AssetRequestHandler(Context context) {
        this.context = context;
    }

    public static String getFilePath(Request data) {
        return data.uri.toString().substring(ASSET_PREFIX_LENGTH);
    }

    @Override public boolean canHandle(Request data) {
        Uri uri = data.uri;
        return ("file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0)));
    }

    @Override public LoadResult load(Request data, int networkPolicy)
            throws IOException {
        // The AssetManager is fetched on the first load while holding assetLock; once it is set,
        // the outer check lets later loads skip the lock.
        if (assetManager == null) {
            synchronized (assetLock) {
                if (assetManager == null) {
                    assetManager = context.getAssets();
                }
            }
        }
        Source is = Okio.buffer(Okio.source(assetManager.open(getFilePath(data))));
        return new LoadResult(is, DataSource.LoadedFrom.DISK);
    }
}
