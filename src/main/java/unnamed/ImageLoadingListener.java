package unnamed;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Hears the events of one image load into a view.
 */
public interface ImageLoadingListener {

    void a(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void d(String imageUri, View view);
}
