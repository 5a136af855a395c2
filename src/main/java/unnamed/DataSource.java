package unnamed;

import android.graphics.Color;

import com.squareup.picasso.Picasso;

import java.lang.ref.ReferenceQueue;

/**
 * The image loader the pieces share: get() is Picasso's singleton (its provider in the manifest
 * gives it the context), and an instance holds the queue pending loads register their weakly held
 * targets on.
 */
public class DataSource {

    // ImageAction registers each target here, so a collected target turns up on this queue.
    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();

    public static Picasso get() {
        return Picasso.get();
    }

    /**
     * Where a loaded bitmap came from. color is the corner badge FadingBitmapDrawable draws for
     * that source.
     */
    public enum LoadedFrom {
        MEMORY(Color.GREEN),
        DISK(Color.BLUE),
        NETWORK(Color.RED);

        public final int color;

        LoadedFrom(int color) {
            this.color = color;
        }
    }

    /**
     * How soon a request wants to be served.
     */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }
}
