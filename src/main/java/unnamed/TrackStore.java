/*
 * Every instance built from a Context sees the same rows, as DatabaseTest checks with a second
 * TrackStore.
 */
package unnamed;

import android.content.Context;

/**
 * TrackDao over the process's shared database, so screens and services can build one from just
 * a Context.
 */
public class TrackStore extends TrackDao {

    public TrackStore(Context context) {
        super(DatabaseProvider.getInstance(context), context);
    }
}
