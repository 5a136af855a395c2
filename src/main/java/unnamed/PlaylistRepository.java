/*
 * Wraps the shared SQLiteDatabase from DatabaseProvider with the playlist statements: listing,
 * inserting, updating and deleting playlist rows, and adding or removing link rows. No method here
 * changes a playlist's count or image by itself. Callers such as PlaylistHelper recompute those
 * after changing links and write them back through updatePlaylist.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.music.mp3downloader2.model.MyPlayListObject;

import java.util.ArrayList;

/**
 * Reads and writes the person's playlists (PlaylistTable) and their track links
 * (trackPlaylistTable) in the process's shared database. The tracks themselves stay in TrackTable.
 */
public class PlaylistRepository {
    public final SQLiteDatabase database;
    public Context context;

    public PlaylistRepository(Context context) {
        this.database = DatabaseProvider.getInstance(context);
        this.context = context;
    }

    /**
     * Every playlist in id order. count is the stored value, which the caller keeps up to date
     * through updatePlaylist.
     */
    public ArrayList<MyPlayListObject> getAllPlaylists() {
        ArrayList<MyPlayListObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // PlaylistHelper hands out ids from a counter that only grows, so this order follows
            // the order in which its playlists were made.
            String query = "SELECT * FROM PlaylistTable ORDER BY playlistId";

            cursor = database.rawQuery(query, null);
            // moveToFirst is false on an empty table, and the method then returns an empty list
            // rather than null.
            if (cursor.moveToFirst()) {
                do {
                    MyPlayListObject playlist = new MyPlayListObject();
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter.
                    playlist.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    playlist.setName(cursor.getString(cursor.getColumnIndex("name")));
                    playlist.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    playlist.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                    result.add(playlist);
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

    /**
     * Stores the playlist under the id it carries. Returns the new row ID, or -1 when the row
     * could not be written (an id already in use, for one).
     */
    public long insertPlaylist(MyPlayListObject playlist) {
        ContentValues cv = new ContentValues();
        cv.put("playlistId", playlist.getPlaylistId());
        cv.put("name", playlist.getName());
        cv.put("image", playlist.getImage());
        cv.put("count", playlist.getCount());
        return database.insert("PlaylistTable", null, cv);
    }

    /**
     * Writes name, image and count of the row with this playlistId. Returns the number of rows
     * changed.
     */
    public int updatePlaylist(MyPlayListObject playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.getName());
        values.put("image", playlist.getImage());
        values.put("count", playlist.getCount());
        // The id is used only to match the row and is never rewritten. An id with no matching row
        // changes nothing and returns 0.
        return database.update("PlaylistTable", values, "playlistId=?", new String[]{String.valueOf(playlist.getPlaylistId())});
    }

    /**
     * Removes the playlist's track links, then the playlist itself. Returns the number of
     * playlist rows removed.
     */
    public int deletePlaylist(int playlistId) {
        String[] args = new String[]{String.valueOf(playlistId)};
        // Deleting the links first means no link row still points at the id once the playlist row
        // is gone.
        database.delete("trackPlaylistTable", "playlistId=?", args);
        return database.delete("PlaylistTable", "playlistId=?", args);
    }

    /**
     * Links the track to the playlist. Returns false when it is already linked, so a track is in
     * a playlist at most once, or when the link could not be written.
     */
    public boolean addTrack(int playlistId, int trackId) {
        String[] args = new String[]{String.valueOf(playlistId), String.valueOf(trackId)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM trackPlaylistTable WHERE playlistId = ? and trackId = ?", args);
            // Any matching row means this pair already exists.
            if (cursor.getCount() > 0) {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("trackId", trackId);
        cv.put("playlistId", playlistId);
        // The track row itself is not checked here, which is why PlaylistHelper inserts the track
        // into TrackStore first.
        return database.insert("trackPlaylistTable", null, cv) != -1;
    }

    /**
     * Removes the track's link to the playlist. Returns the number of links removed.
     */
    public int removeTrack(int playlistId, int trackId) {
        // For example, removing a pair that is not linked deletes nothing and returns 0, which
        // PlaylistHelper.remove takes as no change to the count.
        return database.delete("trackPlaylistTable", "playlistId=? and trackId=?", new String[]{String.valueOf(playlistId), String.valueOf(trackId)});
    }
}
