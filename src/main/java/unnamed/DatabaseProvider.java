/*
 * Lazily opens the prebuilt SQLite database once per Application context and hands every caller
 * the same handle. getInstance is synchronized on the class, so two threads calling at once cannot
 * both copy the asset or open two handles. The first call does file I/O, so it is best kept off
 * the UI thread.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

/**
 * Holds the one open SQLiteDatabase that every DAO in the process shares. It is never closed:
 * TrackDao and the other readers expect their database to stay open while they are used.
 */
public class DatabaseProvider {
    private static SQLiteDatabase database;
    /**
     * Compared by identity with the caller's application context, to tell whether the cached
     * handle belongs to the current Application.
     */
    private static Context openedFor;

    /**
     * Opens the database on the first call, copying DataOLDB.db from the assets when the app has
     * no copy yet, and returns the same object afterwards. A new Application (a new process, or a
     * new test run on a host) opens its own copy instead of reusing a handle to another data
     * directory.
     */
    public static synchronized SQLiteDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (database == null || openedFor != appContext) {
            PrebuiltDatabaseHelper helper = new PrebuiltDatabaseHelper(appContext);
            try {
                helper.copyIfMissing();
            } catch (IOException e) {
                // Without the shipped file every table is missing, so fail here with the cause.
                throw new IllegalStateException("Cannot copy the database from the assets", e);
            }
            database = helper.getWritableDatabase();
            // Recorded only after a successful open, so a failed copy or open leaves the next call
            // free to try again.
            openedFor = appContext;
        }
        return database;
    }
}
