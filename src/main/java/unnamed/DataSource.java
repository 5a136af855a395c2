/*
 * Shared support for image loading. Each instance owns its own ReferenceQueue, so every component
 * that must see collected targets has to share the same DataSource object. LoadedFrom adds a fixed
 * badge colour for each load origin.
 */
package unnamed;

import android.graphics.Color;

import java.lang.ref.ReferenceQueue;

/**
 * What the image pieces share beside Picasso: an instance holds the queue pending loads register
 * their weakly held targets on, and LoadedFrom carries the badge colour of each source. Picasso
 * keeps its own queue and colours package-private, so they stand here.
 */
public class DataSource {

    // ImageAction registers each target here, so a collected target turns up on this queue.
    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();

    /**
     * Where a loaded bitmap came from. color is the corner badge FadingBitmapDrawable draws for
     * that source.
     */
    public enum LoadedFrom {
        MEMORY(Color.GREEN),
        DISK(Color.BLUE),
        NETWORK(Color.RED);

        /**
         * An opaque ARGB colour int from android.graphics.Color.
         */
        public final int color;

        LoadedFrom(int color) {
            this.color = color;
        }
    }
}
