/*
 * Shows a loaded bitmap in its view and, depending on where the image came from, fades that view
 * in from transparent to opaque. display always sets the bitmap first. It then checks the load
 * source against the three per-source flags and, on a match, passes the wrapped view to animate
 * with the configured duration.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class FadeInDisplayer implements BitmapDisplayer {

    public final int fadeDuration;
    public final boolean fadeFromNetwork;
    public final boolean fadeFromDisc;
    public final boolean fadeFromMemory;

    public FadeInDisplayer(int durationMillis) {
        // Fades images from every source: network, disc cache and memory cache.
        this(durationMillis, true, true, true);
    }

    public FadeInDisplayer(int durationMillis, boolean fadeFromNetwork, boolean fadeFromDisc, boolean fadeFromMemory) {
        fadeDuration = durationMillis;
        this.fadeFromNetwork = fadeFromNetwork;
        this.fadeFromDisc = fadeFromDisc;
        this.fadeFromMemory = fadeFromMemory;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);

        // && binds tighter than ||, so each flag gates only its own source; with fadeFromMemory
        // false, a MEMORY_CACHE hit appears at once with no fade.
        if (fadeFromNetwork && loadedFrom == LoadedFrom.NETWORK || fadeFromDisc && loadedFrom == LoadedFrom.DISC_CACHE || fadeFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE) {
            animate(imageAware.getWrappedView(), fadeDuration);
        }
    }

    public static void animate(View view, int durationMillis) {
        // A null view gets no animation.
        if (view != null) {
            AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
            fadeImage.setDuration(durationMillis);
            // The alpha rises quickly at first and slows as the view nears full opacity.
            fadeImage.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(fadeImage);
        }
    }
}
