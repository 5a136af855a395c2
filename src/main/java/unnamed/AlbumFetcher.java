/*
 * Turns AlbumTable rows into AlbumObject instances, optionally filtered through the AlbumTypeTable
 * and AlbumGenresTable link tables. The constructor takes the database handle from
 * DatabaseProvider, so building a fetcher may copy and open the database on the calling thread.
 * fetchAlbums then runs one query and reads the rows in cursor order into a new list.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.music.mp3downloader2.model.AlbumObject;

import java.util.ArrayList;

/**
 * Reads AlbumTable from the process's shared database.
 */
public class AlbumFetcher {
    /**
     * This handle is shared with every other reader in the process and is never closed here.
     */
    public final SQLiteDatabase database;
    public Context context;

    public AlbumFetcher(Context context) {
        this.database = DatabaseProvider.getInstance(context);
        this.context = context;
    }

    /**
     * The filter rule of TrackDao.getTracksByTypeAndGenre: a genreId of 0 returns every album,
     * any other only the albums linked to both typeId and genreId. No order is set.
     */
    public ArrayList<AlbumObject> fetchAlbums(int typeId, int genreId) {
        ArrayList<AlbumObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (genreId != 0) {
                // AlbumTable.* keeps the link tables' albumId copies out of the row.
                String query = "SELECT AlbumTable.* FROM AlbumTable inner join AlbumTypeTable ON AlbumTable.albumId = AlbumTypeTable.albumId inner join AlbumGenresTable ON AlbumTable.albumId = AlbumGenresTable.albumId where AlbumTypeTable.typeId = ? and AlbumGenresTable.genresId = ?";
                // The joins are not made distinct, so an album linked to the pair through several
                // type or genre rows comes back once per matching combination; for example, two
                // genre rows for the same genre return it twice.
                cursor = database.rawQuery(query, new String[]{String.valueOf(typeId), String.valueOf(genreId)});
            } else {
                cursor = database.rawQuery("SELECT * FROM AlbumTable", null);
            }
            // moveToFirst is false for an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    AlbumObject album = new AlbumObject();
                    // Column indexes are looked up by name for every row. A column the table lacks
                    // gives -1, and the get call on it throws.
                    album.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    album.setAlbumName(cursor.getString(cursor.getColumnIndex("albumName")));
                    album.setAlbumImage(cursor.getString(cursor.getColumnIndex("albumImage")));
                    album.setAlbumArtist(cursor.getString(cursor.getColumnIndex("albumArtist")));
                    album.setAlbumYear(cursor.getString(cursor.getColumnIndex("albumYear")));
                    album.setAlbumUrl(cursor.getString(cursor.getColumnIndex("albumUrl")));
                    album.setTrackCount(cursor.getInt(cursor.getColumnIndex("trackCount")));
                    album.setSongCount(cursor.getInt(cursor.getColumnIndex("songCount")));
                    result.add(album);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Any exception, whether from the query or from reading a column, ends the loop. The list
        // then holds the albums read before it, empty when the query itself failed, and the cursor
        // is still closed.
        return result;
    }
}
