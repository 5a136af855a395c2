/*
 * Installs a bundled SQLite database file from the app's assets into the app's database directory
 * when that file is not there yet. copyIfMissing checks for the file, opens the database once
 * through SQLiteOpenHelper, overwrites the file with the asset's bytes, then closes. onCreate and
 * onUpgrade do nothing, so the schema comes only from the asset.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrebuiltDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "DataOLDB.db";
    private static final int DATABASE_VERSION = 1;
    public SQLiteDatabase database;
    public final Context context;

    /**
     * Static and reassigned by every constructor, so it holds the path computed by the latest
     * instance and stays empty until one is built.
     */
    public static String databasePath = "";

    public PrebuiltDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        databasePath = context.getDatabasePath(DATABASE_NAME).getPath();
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // You could create tables here if necessary (not in this case)
    }

    public boolean databaseExists() {
        return new File(databasePath).exists();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Implement if you need to upgrade the database schema
    }

    public final void copyDatabaseFromAssets() throws IOException {
        // Both streams close whether the copy ends or fails.
        try (InputStream inputStream = context.getAssets().open(DATABASE_NAME);
             OutputStream outputStream = new FileOutputStream(databasePath)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset, which ends the loop; only the bytes read in
            // each pass are written.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
        }
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        // Asks SQLite to free memory it can release before the helper itself closes.
        SQLiteDatabase.releaseMemory();
        super.close();
    }

    public void copyIfMissing() throws IOException {
        if (!databaseExists()) {
            // Opening first lets SQLiteOpenHelper create the database file and its directory, so
            // the FileOutputStream below has a place to write; the copy then overwrites that file.
            getReadableDatabase();
            copyDatabaseFromAssets();
            // Releases the connection opened above, so a later open reads the copied file.
            close();
        }
    }

}
