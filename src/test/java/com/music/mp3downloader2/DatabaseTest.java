/*
 * Checks the database helpers against the one database from DatabaseProvider, run under
 * Robolectric. The tests insert tracks through TrackStore and write link rows with raw SQL. They
 * then assert what TrackStore, AlbumFetcher, ArtistLoader, GenreLoader and PlaylistRepository read
 * back: order, filtering, and how duplicates are handled. A final test sends a TrackObject through
 * a Parcel and back.
 */
package com.music.mp3downloader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.music.mp3downloader2.model.AlbumObject;
import com.music.mp3downloader2.model.ArtistObject;
import com.music.mp3downloader2.model.MyPlayListObject;
import com.music.mp3downloader2.model.TrackObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumFetcher;
import unnamed.ArtistLoader;
import unnamed.DatabaseProvider;
import unnamed.GenreEntry;
import unnamed.GenreLoader;
import unnamed.PlaylistRepository;
import unnamed.TrackStore;

/** The database layer over the DataOLDB.db the app copies from its assets on first use. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets only the fields these tests filter or sort on; every other field keeps TrackObject's
     * default.
     */
    private static TrackObject track(int id, String name, int status, int favorite, int history) {
        TrackObject t = new TrackObject();
        t.setId(id);
        t.setName(name);
        t.setStatus(status);
        t.setFavorite(favorite);
        t.setHistory(history);
        return t;
    }

    /**
     * Reducing results to ids lets assertions compare membership and order as one list.
     */
    private static List<Integer> ids(List<TrackObject> tracks) {
        List<Integer> ids = new ArrayList<>();
        for (TrackObject t : tracks) ids.add(t.getId());
        return ids;
    }

    @Test
    public void queuedDownloadsAreStoredAndReadBackInOrder() {
        TrackStore queue = new TrackStore(app);
        // getRunningTracks below returns the status 1 and 2 rows but not the status 4 row.
        queue.insertTrack(track(1, "First", 1, 0, 0));
        queue.insertTrack(track(2, "Second", 2, 0, 0));
        queue.insertTrack(track(3, "Done", 4, 0, 0));
        // A second row with a known trackId is skipped and the stored one kept.
        assertEquals(-1, queue.insertTrack(track(1, "Again", 2, 0, 0)));
        assertEquals("First", queue.getTrackById(1).getName());
        assertTrue(queue.hasTrack(1));
        assertFalse(queue.hasTrack(9));

        // Another TrackStore (another screen or the service) sees the same rows.
        TrackStore other = new TrackStore(app);
        // The status 2 row comes ahead of the status 1 row, even though track 1 was inserted
        // first.
        assertEquals(List.of(2, 1), ids(other.getRunningTracks()));

        TrackObject finished = other.getTrackById(2);
        finished.setStatus(4);
        finished.setPath("/sdcard/Download/MusicMp3/2.mp3");
        finished.setHistory(5);
        // updateTrack reports one row changed, and the first store reads the new status, path and
        // history at once.
        assertEquals(1, other.updateTrack(finished));
        TrackObject read = queue.getTrackById(2);
        assertEquals(4, read.getStatus());
        assertEquals("/sdcard/Download/MusicMp3/2.mp3", read.getPath());
        assertEquals(5, read.getHistory());
        // At status 4, track 2 leaves the running list, so only track 1 remains.
        assertEquals(List.of(1), ids(queue.getRunningTracks()));
    }

    @Test
    public void favouritesAndHistoryLeaveOutZeroAndOrderByValue() {
        TrackStore queue = new TrackStore(app);
        // Favourite and history values: track 1 has 3 and 0, track 2 has 0 and 7, track 3 has 8
        // and 2.
        queue.insertTrack(track(1, "a", 0, 3, 0));
        queue.insertTrack(track(2, "b", 0, 0, 7));
        queue.insertTrack(track(3, "c", 0, 8, 2));
        // A zero leaves a row out; the rest sort by descending value: favourites 8 then 3 give
        // tracks 3 and 1, history 7 then 2 gives tracks 2 and 3.
        assertEquals(List.of(3, 1), ids(queue.getFavoriteTracks()));
        assertEquals(List.of(2, 3), ids(queue.getHistoryTracks()));
        assertTrue(queue.isFavorite(1));
        assertFalse(queue.isFavorite(2));
    }

    @Test
    public void genreZeroReturnsEveryRowElseTheLinkedOnesAndNameSearchMatchesAPart() {
        TrackStore queue = new TrackStore(app);
        queue.insertTrack(track(1, "Blue Moon", 0, 0, 0));
        queue.insertTrack(track(2, "Moonlight", 0, 0, 0));
        queue.insertTrack(track(3, "Sunrise", 0, 0, 0));
        // Links are written with raw SQL on the same database that the stores and fetchers read.
        SQLiteDatabase db = DatabaseProvider.getInstance(app);
        // Track 1 is type 1 genre 2, track 2 type 1 genre 3, track 3 type 2 genre 2; same for
        // albums 11-13 and artists 21-23.
        int[][] links = {{1, 1, 2}, {2, 1, 3}, {3, 2, 2}};
        for (int[] l : links) {
            // Values are in column order: the item id first, then the type or genre id.
            db.execSQL("INSERT INTO TrackTypeTable VALUES (?, ?)", new Object[]{l[0], l[1]});
            db.execSQL("INSERT INTO TrackGenresTable VALUES (?, ?)", new Object[]{l[0], l[2]});
            db.execSQL("INSERT INTO AlbumTable (albumId, albumName) VALUES (?, 'al')", new Object[]{10 + l[0]});
            db.execSQL("INSERT INTO AlbumTypeTable VALUES (?, ?)", new Object[]{10 + l[0], l[1]});
            db.execSQL("INSERT INTO AlbumGenresTable VALUES (?, ?)", new Object[]{10 + l[0], l[2]});
            db.execSQL("INSERT INTO ArtistTable (artistId, artistName) VALUES (?, 'ar')", new Object[]{20 + l[0]});
            db.execSQL("INSERT INTO ArtistTypeTable VALUES (?, ?)", new Object[]{20 + l[0], l[1]});
            db.execSQL("INSERT INTO ArtistGenresTable VALUES (?, ?)", new Object[]{20 + l[0], l[2]});
        }
        // With genre 0 all 3 tracks return, including track 3 of type 2, so the type is not
        // applied either; albums and artists below behave the same way.
        assertEquals(3, queue.getTracksByTypeAndGenre(1, 0).size());
        // With a genre, both links must match: type 1 with genre 2 is only track 1, and type 2
        // with genre 3 matches nothing.
        assertEquals(List.of(1), ids(queue.getTracksByTypeAndGenre(1, 2)));
        assertEquals(List.of(3), ids(queue.getTracksByTypeAndGenre(2, 2)));
        assertEquals(0, queue.getTracksByTypeAndGenre(2, 3).size());

        AlbumFetcher albums = new AlbumFetcher(app);
        assertEquals(3, albums.fetchAlbums(1, 0).size());
        List<AlbumObject> album = albums.fetchAlbums(1, 2);
        assertEquals(1, album.size());
        assertEquals(11, album.get(0).getAlbumId());
        assertEquals("al", album.get(0).getAlbumName());
        ArtistLoader artists = new ArtistLoader(app);
        assertEquals(3, artists.loadArtists(2, 0).size());
        List<ArtistObject> artist = artists.loadArtists(2, 2);
        assertEquals(1, artist.size());
        assertEquals(23, artist.get(0).getArtistId());
        assertEquals(0, artists.loadArtists(2, 3).size());

        // The search matches anywhere in the name: "oon" is in Blue Moon and Moonlight but not in
        // Sunrise.
        assertEquals(List.of(1, 2), ids(queue.searchTracksByName("oon")));
        assertEquals(0, queue.searchTracksByName("xyz").size());
    }

    @Test
    public void genreSpinnersGetTheGenreIdAsPosition() {
        // Genre 9 is added to the genres already stored; the list begins with an id 0 entry, so
        // TrackListFragment's first genre row selects genre 0.
        DatabaseProvider.getInstance(app).execSQL("INSERT INTO GenresTable VALUES (9, 'Blues')");
        List<GenreEntry> genres = new GenreLoader(app).getGenres();
        assertEquals(0, genres.get(0).getGenreId());
        GenreEntry last = genres.get(genres.size() - 1);
        assertEquals(9, last.getGenreId());
        assertEquals("Blues", last.getTitle());
    }

    @Test
    public void playlistsStoreTheirTrackLinks() {
        TrackStore queue = new TrackStore(app);
        queue.insertTrack(track(1, "a", 0, 0, 0));
        queue.insertTrack(track(2, "b", 0, 0, 0));
        PlaylistRepository playlists = new PlaylistRepository(app);
        playlists.insertPlaylist(new MyPlayListObject(5, "Road", "", 0));
        List<MyPlayListObject> all = playlists.getAllPlaylists();
        assertEquals(1, all.size());
        assertEquals("Road", all.get(0).getName());

        assertTrue(playlists.addTrack(5, 1));
        // Adding the same link twice returns false, and only one link is kept.
        assertFalse(playlists.addTrack(5, 1));
        assertTrue(playlists.addTrack(5, 2));
        // Linked tracks come back in the order 1 then 2.
        assertEquals(List.of(1, 2), ids(queue.getTracksByPlaylist(5)));
        // removeTrack reports the number of links deleted, one here.
        assertEquals(1, playlists.removeTrack(5, 1));
        assertEquals(List.of(2), ids(queue.getTracksByPlaylist(5)));

        assertEquals(1, playlists.deletePlaylist(5));
        assertEquals(0, playlists.getAllPlaylists().size());
        // A new playlist under the old id starts without the old links.
        playlists.insertPlaylist(new MyPlayListObject(5, "New", "", 0));
        assertEquals(0, queue.getTracksByPlaylist(5).size());
    }

    @Test
    public void trackSurvivesAParcel() {
        // PlayerServives reads the link of an empty track unchecked.
        assertEquals(0, new TrackObject().getUrlMp3().length());

        // Each field gets a distinct value, so a field read back in the wrong slot fails its
        // assertion.
        TrackObject t = new TrackObject();
        t.setId(7);
        t.setName("Song");
        t.setImage("http://img/7.jpg");
        t.setUrlMp3("http://mp3/7.mp3");
        t.setAuthor("Singer");
        t.setFavorite(3);
        t.setHistory(4);
        t.setStatus(2);
        t.setPath("/p/7.mp3");
        Parcel p = Parcel.obtain();
        t.writeToParcel(p, 0);
        // The read position is rewound to 0, and createFromParcel reads the fields in the order
        // writeToParcel wrote them.
        p.setDataPosition(0);
        TrackObject r = TrackObject.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals(7, r.getId());
        assertEquals("Song", r.getName());
        assertEquals("http://img/7.jpg", r.getImage());
        assertEquals("http://mp3/7.mp3", r.getUrlMp3());
        assertEquals("Singer", r.getAuthor());
        assertEquals(3, r.getFavorite());
        assertEquals(4, r.getHistory());
        assertEquals(2, r.getStatus());
        assertEquals("/p/7.mp3", r.getPath());
    }
}
