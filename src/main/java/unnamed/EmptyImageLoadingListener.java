package unnamed;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Every callback does nothing, for callers that need a listener but handle no events.
 */
public class EmptyImageLoadingListener implements ImageLoadingListener {
    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void d(String imageUri, View view) {

    }
}
