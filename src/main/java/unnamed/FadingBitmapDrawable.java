/*
 * A BitmapDrawable that fades its bitmap in over the previous drawable unless the bitmap came from
 * memory or fading is turned off. It can also paint a colored corner triangle that shows where the
 * bitmap was loaded from. setFadingImage takes the ImageView's current drawable as the
 * placeholder, stops it if it is animated, and installs the new drawable. draw works out fade
 * progress from uptime and drops the placeholder once the fade ends. Alpha, color filter and
 * bounds changes are passed on to the placeholder while it is present.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

public final class FadingBitmapDrawable extends BitmapDrawable {

    /**
     * Measured in milliseconds against differences of SystemClock.uptimeMillis.
     */
    private static final int FADE_DURATION = 200;

    /**
     * Shared by all instances; drawCornerBadge sets its color before each path it draws.
     */
    public static final Paint cornerPaint = new Paint();
    public final float density;
    public final boolean showBadge;

    public final DataSource.LoadedFrom loadedFrom;

    public boolean fading;
    /**
     * Holds the alpha set by callers; draw restores it after each partly faded frame.
     */
    public int alpha = 0xFF;
    public long fadeStartTime;
    public Drawable placeholder;

    public FadingBitmapDrawable(final Context context, final Bitmap bitmap, Drawable placeholder,
                                DataSource.LoadedFrom loadedFrom, boolean noFade, boolean showLoadedFrom) {
        super(context.getResources(), bitmap);

        showBadge = showLoadedFrom;
        density = context.getResources().getDisplayMetrics().density;
        this.loadedFrom = loadedFrom;
        // For example, a bitmap from MEMORY or one with noFade set is drawn fully opaque on the
        // first frame.
        fading = loadedFrom != DataSource.LoadedFrom.MEMORY && !noFade;
        if (fading) {
            // The placeholder is kept only while fading, so in the non-fading case it stays null
            // and nothing is drawn or forwarded to it.
            this.placeholder = placeholder;
            fadeStartTime = SystemClock.uptimeMillis();
        }
    }

    public static void setFadingImage(final ImageView target, final Context context, final Bitmap bitmap,
                                      final DataSource.LoadedFrom loadedFrom, boolean noFade, boolean showLoadedFrom) {
        Drawable placeholder = target.getDrawable();
        if (placeholder instanceof Animatable) {
            ((Animatable) placeholder).stop();
        }
        target.setImageDrawable(new FadingBitmapDrawable(context, bitmap, placeholder, loadedFrom, noFade, showLoadedFrom));
    }

    public static void setAnimatedDrawable(ImageView imageView, Drawable gifDecoderDrawable) {
        imageView.setImageDrawable(gifDecoderDrawable);
        if (imageView.getDrawable() instanceof Animatable) {
            ((Animatable) imageView.getDrawable()).start();
        }
    }

    /**
     * Builds a right triangle whose two legs of length width run along x and y from the origin,
     * which fills a top-left corner.
     */
    public static Path createTrianglePath(int originX, int originY, int width) {
        Path path = new Path();
        path.moveTo(originX, originY);
        path.lineTo(originX + width, originY);
        path.lineTo(originX, originY + width);
        return path;
    }

    /**
     * A 15dp colored triangle drawn over a 16dp white one leaves a 1dp white edge along the
     * slanted side. At density 2 the triangles are 32px and 30px.
     */
    public final void drawCornerBadge(Canvas canvas) {
        cornerPaint.setColor(Color.WHITE);
        canvas.drawPath(createTrianglePath(0, 0, (int) (16 * density)), cornerPaint);
        cornerPaint.setColor(loadedFrom.color);
        canvas.drawPath(createTrianglePath(0, 0, (int) (15 * density)), cornerPaint);
    }

    @Override
    public void draw(final Canvas canvas) {
        if (!fading) {
            super.draw(canvas);
        } else {
            // Progress runs from 0 to 1 over FADE_DURATION; for example, 100ms after the start it
            // is 0.5.
            float normalized = (SystemClock.uptimeMillis() - fadeStartTime) / (float) FADE_DURATION;
            if (normalized >= 1f) {
                fading = false;
                placeholder = null;
                super.draw(canvas);
            } else {
                if (placeholder != null) {
                    placeholder.draw(canvas);
                }
                // At progress 0.5 with alpha 255, the bitmap is drawn at alpha 127 over the
                // placeholder.
                super.setAlpha((int) (alpha * normalized));
                super.draw(canvas);
                // Restoring the alpha means the lowered value from this frame does not carry over
                // as the drawable's real alpha.
                super.setAlpha(alpha);
            }
        }
        // Drawn last so the badge sits on top of both the bitmap and the placeholder.
        if (showBadge) {
            drawCornerBadge(canvas);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        if (placeholder != null) {
            // Keeps the placeholder covering the same area as the bitmap while they are drawn
            // together.
            placeholder.setBounds(bounds);
        }
        super.onBoundsChange(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (placeholder != null) {
            placeholder.setAlpha(alpha);
        }
        super.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (placeholder != null) {
            placeholder.setColorFilter(cf);
        }
        super.setColorFilter(cf);
    }
}
