/*
 * Turns ArtistTable rows into ArtistObject instances, optionally filtered through the
 * ArtistTypeTable and ArtistGenresTable link tables. The constructor takes the database handle
 * from DatabaseProvider, so building a loader may copy and open the database on the calling
 * thread. loadArtists then runs one query and reads the rows in cursor order into a new list.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.music.mp3downloader2.model.ArtistObject;

import java.util.ArrayList;

/**
 * Reads ArtistTable from the process's shared database.
 */
public class ArtistLoader {
    /**
     * This handle is shared with every other reader in the process and is never closed here.
     */
    public final SQLiteDatabase database;
    public Context context;

    public ArtistLoader(Context context) {
        this.database = DatabaseProvider.getInstance(context);
        this.context = context;
    }

    /**
     * The filter rule of TrackDao.getTracksByTypeAndGenre: a genreId of 0 returns every artist,
     * any other only the artists linked to both typeId and genreId. No order is set.
     */
    public ArrayList<ArtistObject> loadArtists(int typeId, int genreId) {
        ArrayList<ArtistObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (genreId != 0) {
                // ArtistTable.* keeps the link tables' artistId copies out of the row.
                String query = "SELECT ArtistTable.* FROM ArtistTable inner join ArtistTypeTable ON ArtistTable.artistId = ArtistTypeTable.artistId inner join ArtistGenresTable ON ArtistTable.artistId = ArtistGenresTable.artistId where ArtistTypeTable.typeId = ? and ArtistGenresTable.genresId = ?";
                // The joins are not made distinct, so an artist linked to the pair through several
                // type or genre rows comes back once per matching combination; for example, two
                // type rows for the same type return it twice.
                cursor = database.rawQuery(query, new String[]{String.valueOf(typeId), String.valueOf(genreId)});
            } else {
                cursor = database.rawQuery("SELECT * FROM ArtistTable", null);
            }
            // moveToFirst is false for an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    ArtistObject artist = new ArtistObject();
                    // Column indexes are looked up by name for every row. A column the table lacks
                    // gives -1, and the get call on it throws.
                    artist.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    artist.setArtistName(cursor.getString(cursor.getColumnIndex("artistName")));
                    artist.setArtistImage(cursor.getString(cursor.getColumnIndex("artistImage")));
                    artist.setArtistBio(cursor.getString(cursor.getColumnIndex("artistBio")));
                    artist.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                    artist.setArtistUrl(cursor.getString(cursor.getColumnIndex("artistUrl")));
                    artist.setAlbumCount(cursor.getInt(cursor.getColumnIndex("albumCount")));
                    artist.setSongCount(cursor.getInt(cursor.getColumnIndex("songCount")));
                    result.add(artist);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Any exception, whether from the query or from reading a column, ends the loop. The list
        // then holds the artists read before it, empty when the query itself failed, and the
        // cursor is still closed.
        return result;
    }
}
