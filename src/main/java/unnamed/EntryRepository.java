package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads the genre list from GenresTable through the database passed in, which it never opens or
 * closes (the same contract as TrackDao).
 */
public class EntryRepository {
    public final SQLiteDatabase database;
    public Context context;

    public EntryRepository(SQLiteDatabase db, Context context) {
        this.database = db;
        this.context = context;
    }

    /**
     * One entry per genre in id order: position is the genre id the track, album and artist
     * filters take, title its name. Genre 0 is the "all" entry, so the spinners start on it.
     */
    public ArrayList<PlaylistEntry> getEntries() {
        ArrayList<PlaylistEntry> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT genresId, name FROM GenresTable ORDER BY genresId";

            cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    PlaylistEntry entry = new PlaylistEntry();
                    entry.setPosition(cursor.getInt(cursor.getColumnIndex("genresId")));
                    entry.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                    result.add(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
