/*
 * Carries one image load: the request, target size, memory policy, error drawable, cache key and
 * tag, plus a cancelled flag that cancel sets and isCancelled reads. The target is held only
 * weakly, through an ActionReference registered on the loader's referenceQueue. Once the target is
 * collected, the enqueued reference still leads back to its action. Subclasses supply complete and
 * error for the finished load.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

@SuppressWarnings("unused")public abstract class ImageAction<T> {

    public final DataSource imageLoader;

    public final Request request;

    public final int targetWidth;
    public final int targetHeight;

    public final boolean noFade;



    public final WeakReference<T> target;


    public final int memoryPolicy;

    public final Drawable errorDrawable;
    public final String key;

    public final Object tag;

    public boolean cancelled;

    public boolean willReplace;

    public ImageAction(DataSource imageLoader, T target, Request request, int targetWidth, int targetHeight,
                       int memoryPolicy, Drawable errorDrawable, String key, Object tag, boolean noFade) {
        this.imageLoader = imageLoader;
        this.request = request;
        // A null target leaves this field null, and getTarget then returns null. A non-null target
        // needs a non-null imageLoader to reach its queue.
        this.target = target == null ? null : new ActionReference<>(this, target, imageLoader.referenceQueue);
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.noFade = noFade;
        this.memoryPolicy = memoryPolicy;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // Without a caller tag the action is its own tag, so getTag does not return null.
        this.tag = (tag != null ? tag : this);
    }

    public void cancel() {
        cancelled = true;
    }

    public String getKey() {
        return key;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public abstract void error(Exception e);

    public DataSource getImageLoader() {
        return imageLoader;
    }

    public Picasso.Priority getPriority() {
        return request.priority;
    }

    public Request getRequest() {
        return request;
    }

    public Object getTag() {
        return tag;
    }

    public T getTarget() {
        return target == null ? null : target.get();
    }

    public abstract void complete(Bitmap bitmap, DataSource.LoadedFrom onlyMemoryCache);

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isWillReplace() {
        return willReplace;
    }

    /**
     * The extra action field lets code that drains the queue map a cleared reference back to the
     * action it belonged to.
     */
    public static class ActionReference<M> extends WeakReference<M> {
        public final ImageAction action;

        public ActionReference(ImageAction action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.action = action;
        }
    }
}
