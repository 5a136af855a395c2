/*
 * Reads and writes rows of TrackTable in a SQLite database, turning each result row into a
 * TrackObject and each TrackObject back into column values. The list queries filter by favorite,
 * history or status, by a name substring, or by a join with TrackAlbumTable, TrackArtistTable,
 * trackPlaylistTable, TrackTypeTable and TrackGenresTable, and copy the same fifteen columns of
 * every row into a new TrackObject. The single-row lookups return a TrackObject even when no row
 * matches, and the two boolean checks only report whether a matching row exists. Writes go through
 * insertTrack, which skips a conflicting row, and update methods that each change a fixed group of
 * columns on the row whose trackId equals the object's id. Every method uses the one database
 * handle passed to the constructor, so that handle must be open whenever any of them runs.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.music.mp3downloader2.model.TrackObject;

import java.util.ArrayList;

/**
 * Data access for tracks: each read builds fresh TrackObject instances from a cursor and closes
 * that cursor before returning, so callers never hold database resources after a call.
 */
public class TrackDao {
    /**
     * Handle used by every query, insert and update here; this class never opens or closes it, so
     * whoever creates the DAO owns its lifetime.
     */
    public final SQLiteDatabase database;
    public Context context;

    public TrackDao(SQLiteDatabase db, Context context) {
        this.database = db;
        this.context = context;
    }

    /**
     * Answers whether a TrackTable row with this trackId exists by counting the rows of a SELECT;
     * any row count above zero gives true. There is no catch block here, so a query failure
     * propagates to the caller after the cursor is closed.
     */
    public boolean hasTrack(int trackId){
        boolean result = false;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable where trackId = " + trackId;

            cursor = database.rawQuery(query,null);
            // The null check means a missing cursor simply leaves the result false instead of
            // failing on getCount.
            if(cursor != null){
                if(cursor.getCount()>0){
                    result = true;
                }
            }
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns every track whose favorite value is above zero, largest value first; for stored
     * values 7, 0 and 3 the list holds the 7 row and then the 3 row, and the 0 row is left out.
     */
    public ArrayList<TrackObject> getFavoriteTracks(){
        ArrayList<TrackObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable WHERE favorite > 0 ORDER BY favorite DESC";

            cursor = database.rawQuery(query,null);
            // moveToFirst is false on an empty result, so no rows means the empty list created
            // above is returned, never null.
            if(cursor.moveToFirst()){
                do{
                    // A new TrackObject per row keeps list entries independent; reusing one object
                    // would make every entry show the last row.
                    TrackObject model = new TrackObject();
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    model.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    model.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    model.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    // The id comes from the trackId column, which insertTrack fills from getId, so
                    // a track written there and read back keeps the same id.
                    model.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    model.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    model.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    model.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    model.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    model.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    result.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // If reading any row throws, the catch absorbs it and the list holds only the rows added
        // before the failure.
        return result;
    }

    /**
     * Same as getFavoriteTracks but keyed on history: only rows with history above zero, highest
     * history value first, so setting history to 0 through updateHistory or updateTrack drops a
     * track from this list.
     */
    public ArrayList<TrackObject> getHistoryTracks(){
        ArrayList<TrackObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable WHERE history > 0 ORDER BY history DESC";

            cursor = database.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    TrackObject model = new TrackObject();
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    model.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    model.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    model.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    model.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    model.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    model.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    model.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    model.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    model.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    result.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Lists tracks linked to one album through TrackAlbumTable rather than through TrackTable's
     * own albumId column; a track linked twice to the same album appears twice, since the join has
     * no DISTINCT.
     */
    public ArrayList<TrackObject> getTracksByAlbum(int albumId){
        ArrayList<TrackObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // SELECT * over a join returns the columns of both tables, and the getColumnIndex
            // lookups below pick values by name from that combined row.
            String query = "SELECT * FROM TrackTable inner join TrackAlbumTable ON TrackTable.trackId = TrackAlbumTable.trackId where TrackAlbumTable.albumId = " + albumId;

            cursor = database.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    TrackObject model = new TrackObject();
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    model.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    model.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    model.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    model.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    model.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    model.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    model.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    model.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    model.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    result.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Lists tracks linked to one artist through TrackArtistTable, using the same join pattern and
     * row mapping as getTracksByAlbum.
     */
    public ArrayList<TrackObject> getTracksByArtist(int artistId){
        ArrayList<TrackObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable inner join TrackArtistTable ON TrackTable.trackId = TrackArtistTable.trackId where TrackArtistTable.artistId = " + artistId;

            cursor = database.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    TrackObject model = new TrackObject();
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    model.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    model.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    model.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    model.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    model.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    model.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    model.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    model.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    model.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    result.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Lists tracks linked to one playlist through trackPlaylistTable; the mapping matches the
     * other join queries, and an unknown playlistId yields an empty list.
     */
    public ArrayList<TrackObject> getTracksByPlaylist(int playlistId){
        ArrayList<TrackObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable inner join trackPlaylistTable ON TrackTable.trackId = trackPlaylistTable.trackId where trackPlaylistTable.playlistId = " + playlistId;

            cursor = database.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    TrackObject model = new TrackObject();
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    model.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    model.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    model.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    model.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    model.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    model.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    model.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    model.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    model.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    model.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    result.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Like hasTrack but also requires favorite above zero, so a track that exists with favorite 0
     * gives false. Exceptions from the query propagate after the cursor is closed.
     */
    public boolean isFavorite(int trackId){
        boolean result = false;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable where trackId = " + trackId + " and favorite > 0";

            cursor = database.rawQuery(query,null);
            if(cursor != null){
                if(cursor.getCount()>0){
                    result = true;
                }
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Finds tracks whose name contains the given text anywhere, using a bound LIKE argument;
     * SQLite's LIKE matches ASCII letters without regard to case.
     */
    public ArrayList<TrackObject> searchTracksByName(String name){
        ArrayList<TrackObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable WHERE name like ?";

            // The text is wrapped in percent signs, so "rock" becomes "%rock%" and matches "Rock
            // Anthem" or "Hard rock". A percent or underscore inside name also acts as a wildcard,
            // and a null name becomes the literal pattern "%null%" through string concatenation.
            cursor = database.rawQuery(query,new String[]{"%" + name + "%"});
            if(cursor.moveToFirst()){
                do{
                    TrackObject model = new TrackObject();
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    model.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    model.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    model.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    model.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    model.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    model.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    model.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    model.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    model.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    result.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Loads one track by trackId. When no row matches or reading fails, the caller still gets a
     * TrackObject, freshly constructed with none of its setters called, so callers cannot test the
     * result for null to detect a missing track.
     */
    public TrackObject getTrackById(int trackId){
        TrackObject model = new TrackObject();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable where trackId = " + trackId;
            cursor = database.rawQuery(query,null);
            // Only the first matching row is read; any further rows with the same trackId are
            // ignored.
            if(cursor.moveToFirst()){
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                model.setImage(cursor.getString(cursor.getColumnIndex("image")));
                model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                model.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                model.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                model.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                model.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                model.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                model.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                model.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                model.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                model.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            }
        } catch (Exception e){
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return model;
    }

    /**
     * Lists tracks of one type and genre by joining TrackTypeTable and TrackGenresTable on
     * trackId. A genresId of 0 selects the whole TrackTable instead.
     */
    public ArrayList<TrackObject> getTracksByTypeAndGenre(int typeId, int genresId){
        ArrayList<TrackObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable";
            // The join is only used for a non-zero genresId: typeId 2 with genresId 5 returns
            // tracks linked to type 2 and genre 5, while genresId 0 returns every track whatever
            // typeId is passed.
            if(genresId != 0){
                query = "SELECT * FROM TrackTable inner join TrackTypeTable ON TrackTable.trackId = TrackTypeTable.trackId inner join TrackGenresTable ON TrackTable.trackId = TrackGenresTable.trackId where TrackTypeTable.typeId = " + typeId + " and TrackGenresTable.genresId = " + genresId;
            }

            cursor = database.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    TrackObject model = new TrackObject();
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    model.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    model.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    model.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    model.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    model.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    model.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    model.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    model.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    model.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    result.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the track whose status is 1, the same status that getRunningTracks and
     * getActiveTracks include. When no row has status 1, an unset TrackObject comes back instead
     * of null.
     */
    public TrackObject getCurrentTrack() {
        TrackObject track = new TrackObject();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable where status = 1";
            cursor = database.rawQuery(query,null);
            // If more than one row has status 1, only the first row the query returns is used.
            if(cursor.moveToFirst()){
                track.setName(cursor.getString(cursor.getColumnIndex("name")));
                track.setImage(cursor.getString(cursor.getColumnIndex("image")));
                track.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                track.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                track.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                track.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                track.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                track.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                track.setType(cursor.getInt(cursor.getColumnIndex("type")));
                track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                track.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                track.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                track.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                track.setPath(cursor.getString(cursor.getColumnIndex("path")));
                track.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            }
        } catch (Exception e){
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return track;
    }

    /**
     * Inserts one track row built from the object's fields and returns the new row ID, or -1 when
     * the insert is ignored because it conflicts with an existing row or fails.
     */
    public long insertTrack(TrackObject objectData) {
        ContentValues cv = new ContentValues();
        // The object's id is written to both the id and trackId columns, which keeps lookups by
        // trackId working for rows created here.
        cv.put("id",objectData.getId());
        cv.put("name",objectData.getName());
        cv.put("image",objectData.getImage());
        cv.put("description",objectData.getDescription());
        cv.put("genresId",objectData.getGenresId());
        cv.put("playlistId",objectData.getPlaylistId());
        cv.put("author",objectData.getAuthor());
        cv.put("trackId",objectData.getId());
        cv.put("urlMp3",objectData.getUrlMp3());
        cv.put("type",objectData.getType());
        cv.put("albumId",objectData.getAlbumId());
        cv.put("artistId",objectData.getArtistId());
        cv.put("favorite",objectData.getFavorite());
        cv.put("history",objectData.getHistory());
        cv.put("path",objectData.getPath());
        cv.put("status",objectData.getStatus());

        // CONFLICT_IGNORE leaves an existing conflicting row untouched, so inserting a track
        // already stored does not reset its favorite, history, path or status; changing those
        // needs the update methods below.
        return database.insertWithOnConflict("TrackTable", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Lists tracks whose status is 1, 2, 3 or 4, a wider set than getRunningTracks.
     */
    public ArrayList<TrackObject> getActiveTracks(){
        ArrayList<TrackObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Descending status puts status 4 rows first and status 1 rows last; rows with the
            // same status come back in no guaranteed order.
            String query = "SELECT * FROM TrackTable WHERE status IN (1,2,3,4) ORDER BY status DESC";

            cursor = database.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    TrackObject model = new TrackObject();
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    model.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    model.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    model.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    model.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    model.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    model.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    model.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    model.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    model.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    result.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Lists tracks whose status is 1 or 2, status 2 first; rows with status 3 or 4 appear only in
     * getActiveTracks.
     */
    public ArrayList<TrackObject> getRunningTracks(){
        ArrayList<TrackObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable WHERE status IN (1,2) ORDER BY status DESC";

            cursor = database.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    TrackObject model = new TrackObject();
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    model.setGenresId(cursor.getInt(cursor.getColumnIndex("genresId")));
                    model.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    model.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    model.setId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    model.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    model.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    model.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
                    model.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
                    model.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
                    model.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    result.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Writes only the favorite column for the row with the object's trackId and returns how many
     * rows changed. A favorite of 0 removes the track from getFavoriteTracks and makes isFavorite
     * false.
     */
    public int updateFavorite(TrackObject objectData){
        int result = -1;

        ContentValues values = new ContentValues();
        values.put("favorite", objectData.getFavorite());
        // The -1 set above is always replaced by the count from update, so a trackId with no row
        // gives 0; a database error surfaces as an exception instead.
        result = database.update("TrackTable",values,"trackId=?",new String[]{String.valueOf(objectData.getId())});

        return result;
    }

    /**
     * Writes only the history column for the matching trackId and returns the changed-row count;
     * other columns, such as favorite and status, keep their stored values.
     */
    public int updateHistory(TrackObject objectData){
        int result = -1;

        ContentValues values = new ContentValues();
        values.put("history", objectData.getHistory());
        result = database.update("TrackTable",values,"trackId=?",new String[]{String.valueOf(objectData.getId())});

        return result;
    }

    /**
     * Writes only the status column for the matching trackId and returns the changed-row count.
     * The value decides which of getCurrentTrack, getRunningTracks and getActiveTracks include the
     * track.
     */
    public int updateStatus(TrackObject objectData){
        int result = -1;

        ContentValues values = new ContentValues();
        values.put("status", objectData.getStatus());
        result = database.update("TrackTable",values,"trackId=?",new String[]{String.valueOf(objectData.getId())});

        return result;
    }

    /**
     * Writes status and path together for the matching trackId in one UPDATE, so the two columns
     * are never seen half-changed by a later read.
     */
    public int updateStatusAndPath(TrackObject objectData){
        int result = -1;

        ContentValues values = new ContentValues();
        values.put("status", objectData.getStatus());
        values.put("path", objectData.getPath());
        result = database.update("TrackTable",values,"trackId=?",new String[]{String.valueOf(objectData.getId())});

        return result;
    }

    /**
     * Writes the columns the download thread and the play history change: status, path and
     * history, in one UPDATE of the row with this trackId. Returns the number of rows changed.
     */
    public int updateTrack(TrackObject objectData){
        int result = -1;

        ContentValues values = new ContentValues();
        values.put("status", objectData.getStatus());
        values.put("path", objectData.getPath());
        values.put("history", objectData.getHistory());
        // Unlike updateStatusAndPath this also overwrites history, so an object whose history is 0
        // removes the track from getHistoryTracks even when only status and path were meant to
        // change.
        result = database.update("TrackTable",values,"trackId=?",new String[]{String.valueOf(objectData.getId())});

        return result;
    }
}
