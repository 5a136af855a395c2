/*
 * Turns the rows of GenresTable into GenreEntry objects for callers such as GenreLoader. The
 * single query sorts by genresId, and finally always closes the cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads the genre list from GenresTable through the database passed in, which it never opens or
 * closes (the same contract as TrackDao).
 */
public class GenreDao {
    public final SQLiteDatabase database;
    public Context context;

    public GenreDao(SQLiteDatabase db, Context context) {
        this.database = db;
        this.context = context;
    }

    /**
     * One entry per genre in id order: genreId is the id the track, album and artist
     * filters take, title its name. Genre 0 is the "all" entry, so the spinners start on it.
     */
    public ArrayList<GenreEntry> getGenres() {
        ArrayList<GenreEntry> result = new ArrayList<>();
        // Declared outside the try so that finally can close it even when the query throws.
        Cursor cursor = null;
        try {
            String query = "SELECT genresId, name FROM GenresTable ORDER BY genresId";

            cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    GenreEntry entry = new GenreEntry();
                    entry.setGenreId(cursor.getInt(cursor.getColumnIndex("genresId")));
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
        // Never null. A read error is swallowed, so the caller gets the rows read before it,
        // possibly none.
        return result;
    }
}
