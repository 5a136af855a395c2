/*
 * Every call to start spawns its own unpooled thread. cancel() does not interrupt doInBackground,
 * which always runs to its end; the cancelled flag only decides whether onPostExecute is
 * delivered.
 */
package unnamed;

import android.app.Activity;

/**
 * Runs doInBackground on a new worker thread, then onPostExecute on the activity's UI thread.
 * A task cancelled before onPostExecute runs never delivers it, so a newer load can replace an
 * older one without the older result overwriting the screen.
 */
public abstract class BackgroundTask {

    /**
     * Its runOnUiThread delivers the result, and the reference is held until the worker thread
     * finishes.
     */
    public Activity activity;

    // Written on the UI thread and read on the worker thread.
    public volatile boolean cancelled;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public abstract void doInBackground();

    // Callers invoke super.onPostExecute(), so it exists even though it has nothing to do.
    public void onPostExecute() {
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Calling start twice runs doInBackground twice, on two separate threads.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An exception from doInBackground is not caught here; it leaves the thread, and
                // onPostExecute never runs.
                doInBackground();
                if (cancelled) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here, because cancel() may come while this was queued.
                        if (!cancelled) {
                            onPostExecute();
                        }
                    }
                });
            }
        }).start();
    }
}
