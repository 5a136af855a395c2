/*
 * Drives MainActivity's tabs, ads and dialogs end to end under Robolectric. Before each test,
 * seed() fills the database with three tracks, two albums, two artists and the type, genre, album
 * and artist links between them. Each test then starts the activity through launch(), which keeps
 * the controller that tearDown() closes. Lists load on worker threads, so tests poll with
 * waitFor(), which idles the main looper between checks. Rows are read only after layout() has
 * measured the list, so view holders exist. Broadcasts and shown dialogs are read back from
 * Robolectric's shadows.
 */
package com.music.mp3downloader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.music.mp3downloader2.model.TrackObject;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AlbumTracksFragment;
import unnamed.AppPreferences;
import unnamed.ArtistDetailFragment;
import unnamed.ArtistSortFragment;
import unnamed.DatabaseProvider;
import unnamed.MusicFragment;
import unnamed.SearchFragment;
import unnamed.TrackStore;

/** The start, the Music, Artist and Search tabs, the ads and the dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    private Application app;
    private AppPreferences prefs;
    /**
     * Set by launch() and closed in tearDown(); stays null when a test fails before launching.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Runs before every test. Tracks go in through TrackStore, while the link tables are filled
     * with raw SQL on the database from DatabaseProvider. The track ids 1 to 3 set here must match
     * the ids the SQL refers to.
     */
    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        TrackStore dao = new TrackStore(app);
        // Names start with A, B and C, so rows() lists them in this order once it has sorted them.
        String[] names = {"Alpha Beat", "Bravo Song", "Charlie Tune"};
        for (int i = 0; i < names.length; i++) {
            TrackObject t = new TrackObject();
            t.setId(i + 1);
            t.setId(i + 1);
            t.setName(names[i]);
            t.setUrlMp3("http://127.0.0.1:9/" + (i + 1) + ".mp3");
            dao.insertTrack(t);
        }
        SQLiteDatabase db = DatabaseProvider.getInstance(app);
        // Tracks 1 and 2 are BEST OF (type 1), track 3 TRENDING; genres 1, 2, 1. Album 10 holds
        // track 1 and artist 20 sings it.
        for (String sql : new String[]{
                "INSERT INTO TrackTypeTable VALUES (1,1),(2,1),(3,2)",
                "INSERT INTO TrackGenresTable VALUES (1,1),(2,2),(3,1)",
                "INSERT INTO TrackAlbumTable VALUES (1,10),(2,11)",
                "INSERT INTO TrackArtistTable VALUES (1,20),(3,21)",
                "INSERT INTO AlbumTable (albumId, albumName) VALUES (10,'Album Ten'),(11,'Album Eleven')",
                "INSERT INTO AlbumTypeTable VALUES (10,1),(11,1)",
                "INSERT INTO AlbumGenresTable VALUES (10,1),(11,2)",
                "INSERT INTO ArtistTable (artistId, artistName) VALUES (20,'Artist Twenty'),(21,'Artist TwentyOne')",
                "INSERT INTO ArtistTypeTable VALUES (20,1),(21,2)",
                "INSERT INTO ArtistGenresTable VALUES (20,1),(21,1)"}) {
            // Each string holds exactly one statement with a multi-row VALUES list, since
            // execSQL() runs a single statement per call.
            db.execSQL(sql);
        }
    }

    @After
    public void tearDown() {
        if (controller != null) controller.close();
        // The loader is a process singleton: reset it so each test's MyApplication configures it.
        ImageLoader.getInstance().destroy();
    }

    private void launch(Intent intent) {
        // A null intent takes Launch's default launcher intent; any other intent is made explicit
        // by Launch.
        controller = intent == null ? Launch.mainActivity() : Launch.mainActivity(intent);
        activity = controller.get();
    }

    /** Idles the main looper (posts, broadcasts, frames) until the worker threads have delivered. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds: each advances the main looper by 20 ms, then sleeps 10 ms of real
        // time. A condition that never holds therefore fails after 5 s of looper time and about
        // 2.5 s of sleeping. The check runs after the idle, so a result posted by a worker is seen
        // in the round after it arrives.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Measures and lays the list out at a fixed 1080 by 4000 pixels. Without a layout pass the
     * RecyclerView has no view holders, and findViewHolderForAdapterPosition() returns null. The
     * tall height leaves room for every seeded row, at most three here.
     */
    private static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The names the list shows, row by row. */
    private static List<String> rows(RecyclerView rv) {
        // Lays out first so every adapter position has a holder; a position without one would
        // throw a NullPointerException below.
        layout(rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_name))
                    .getText().toString());
        }
        // Sorted so the assertions compare against alphabetical lists; display order is therefore
        // never checked through this helper.
        Collections.sort(names);
        return names;
    }

    private static void click(RecyclerView rv, int position) {
        // Layout runs first so the holder at this position exists when its item view is clicked.
        layout(rv).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) if (type.isInstance(f)) return (T) f;
        return null;
    }

    private Intent lastBroadcast(String action) {
        // Robolectric records every sendBroadcast() in order. Scanning from the end returns the
        // newest intent with this action, or null when none was sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) if (action.equals(sent.get(i).getAction())) return sent.get(i);
        return null;
    }

    private static List<String> names(List<TrackObject> tracks) {
        List<String> names = new ArrayList<>();
        for (TrackObject t : tracks) names.add(t.getName());
        return names;
    }

    /**
     * Counts by identity. ShadowDialog lists a dialog once per time it was shown, so the result is
     * how many times d was shown.
     */
    private static int count(List<Dialog> dialogs, Dialog d) {
        int n = 0;
        for (Dialog x : dialogs) if (x == d) n++;
        return n;
    }

    @Test
    public void startShowsFiveTabsInTheStoredThemeColours() throws Exception {
        // The theme is JSON under colorStore, each colour a signed int; the assertions below
        // compare the same values written as ARGB hex. commit() stores them synchronously, before
        // the activity reads them at start.
        app.getSharedPreferences("MySharedPreferences", 0).edit().putString("colorStore",
                "{\"statusBarColor\":-16776961,\"selectedColor\":-65536,\"tabIndicatorColor\":-16711936}").commit();
        launch(null);
        // The start initialises the loader with an LruDiskCache; tearDown() destroyed the previous
        // test's loader, so this is this start's own setup.
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(ImageLoader.getInstance().getDiskCache() instanceof LruDiskCache);

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Five pages in this order. The search button maps to index 2 and More to index 4, which
        // other tests rely on.
        assertEquals(5, pager.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals(Arrays.asList("Music", "Artist", "Search", "Downloaded", "More"), titles);
        assertEquals(0xFF0000FF, activity.getWindow().getStatusBarColor());

        // The unselected colour comes from resources, not from the stored theme.
        int normal = ContextCompat.getColor(activity, R.color.menu_bottom_content_normal);
        activity.findViewById(R.id.ll_bottom_search).performClick();
        assertEquals(2, pager.getCurrentItem());
        TextView search = activity.findViewById(R.id.txt_bottom_search);
        assertTrue(search.isSelected());
        // The stored selectedColor goes both to the selected label's text and, as an SRC_ATOP
        // filter, to its icon. The other labels keep the normal resource colour.
        assertEquals(0xFFFF0000, search.getCurrentTextColor());
        assertEquals(normal, ((TextView) activity.findViewById(R.id.txt_bottom_music)).getCurrentTextColor());
        assertEquals(new PorterDuffColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) activity.findViewById(R.id.ic_bottom_search)).getColorFilter());

        // A swipe selects the page; the bottom bar follows it.
        pager.setCurrentItem(4);
        // Idling delivers the pager's page change so the bottom bar can follow it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) activity.findViewById(R.id.txt_bottom_more)).isSelected());
        assertFalse(search.isSelected());
    }

    @Test
    public void musicTabFiltersTracksAndAlbumsAndAnAlbumOpensItsTracks() throws Exception {
        launch(null);
        // MusicFragment exposes its track and album screens as fields, each with its own spinners
        // and list.
        MusicFragment music = fragment(activity.getSupportFragmentManager().getFragments(), MusicFragment.class);
        RecyclerView tracks = music.trackFragment.recyclerView;
        RecyclerView albums = music.albumFragment.recyclerView;
        // Waits until the genre spinner holds six entries and both lists show every seeded row,
        // three tracks and two albums. The filters below therefore start from the full lists.
        waitFor("both lists", () -> music.trackFragment.genreSpinner.getCount() == 6
                && tracks.getAdapter().getItemCount() == 3 && albums.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Album Eleven", "Album Ten"), rows(albums));
        // Album rows were inserted with no image, so row 0 can be rebound as it is.
        MoreAndDownloadsTest.reboundWithoutImage(albums, R.id.img_thumb);

        // Genre 1 (Pop) with the first type, BEST OF: only track 1 and album 10.
        music.trackFragment.genreSpinner.setSelection(1, false);
        // The album screen has its own genre spinner, so it is set to the same genre.
        music.albumFragment.genreSpinner.setSelection(1, false);
        waitFor("genre filter", () -> tracks.getAdapter().getItemCount() == 1 && albums.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Alpha Beat"), rows(tracks));
        assertEquals(Arrays.asList("Album Ten"), rows(albums));
        // Type position 1 picks type 2 of the seed. With genre 1 still selected, only track 3
        // (genre 1, type 2) remains.
        music.trackFragment.typeSpinner.setSelection(1, false);
        waitFor("type filter", () -> rows(tracks).equals(Arrays.asList("Charlie Tune")));
        // Genre position 2 with type position 1 asks for genre 2 and type 2. Track 2 is genre 2
        // but type 1, so nothing matches and the empty-result text shows.
        music.trackFragment.genreSpinner.setSelection(2, false);
        waitFor("empty result", () -> tracks.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, music.trackFragment.resultText.getVisibility());

        // The albums are on the inner pager's second page; after the genre filter, their row 0 is
        // Album Ten.
        music.viewPager.setCurrentItem(1);
        click(albums, 0);
        waitFor("album tracks", () -> fragment(activity.getSupportFragmentManager().getFragments(),
                AlbumTracksFragment.class) != null);
        AlbumTracksFragment album = fragment(activity.getSupportFragmentManager().getFragments(), AlbumTracksFragment.class);
        // Album 10 links only track 1, so the screen shows one row.
        waitFor("album rows", () -> album.adapter.getItemCount() == 1);
        assertEquals("Album Ten", album.titleText.getText().toString());
        assertEquals(Arrays.asList("Alpha Beat"), rows(album.recyclerView));

        // Clicking the album's row sends the play broadcast with the row's position and the
        // album's whole track list.
        click(album.recyclerView, 0);
        Intent play = lastBroadcast("a.intent.item.clickplay");
        assertEquals(0, play.getIntExtra("KEY_POSITION", -1));
        ArrayList<TrackObject> list = play.getParcelableArrayListExtra("KEY_LIST_TRACKS");
        assertEquals(Arrays.asList("Alpha Beat"), names(list));

        // Back closes the album, not the app.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment(activity.getSupportFragmentManager().getFragments(), AlbumTracksFragment.class));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Closing the album leaves the activity on the first tab, Music.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void artistTabFiltersArtistsAndAnArtistOpensItsTracks() throws Exception {
        launch(null);
        // ll_bottom_radio selects the Artist tab, index 1 of the pager, as asserted at the end.
        activity.findViewById(R.id.ll_bottom_radio).performClick();
        ArtistSortFragment artists = fragment(activity.getSupportFragmentManager().getFragments(), ArtistSortFragment.class);
        // Both artists show unfiltered once the genre spinner has its six entries.
        waitFor("artists", () -> artists.genreSpinner.getCount() == 6 && artists.artistAdapter.getItemCount() == 2);
        assertEquals(Arrays.asList("Artist Twenty", "Artist TwentyOne"), rows(artists.recyclerView));
        // Artists were inserted with no image either.
        MoreAndDownloadsTest.reboundWithoutImage(artists.recyclerView, R.id.img_thumb);
        // A tap on a row while the grid's data is being replaced has no item: it opens nothing.
        View first = layout(artists.recyclerView).findViewHolderForAdapterPosition(0).itemView;
        artists.artistAdapter.setArtists(artists.artistAdapter.getArtists());
        first.performClick();
        assertNull(artists.artistDetailFragment);
        // Both artists are genre 1, so genre position 1 with the first type keeps only artist 20,
        // the one of type 1.
        artists.genreSpinner.setSelection(1, false);
        waitFor("genre filter", () -> artists.artistAdapter.getItemCount() == 1);
        assertEquals(Arrays.asList("Artist Twenty"), rows(artists.recyclerView));
        // Type position 1 picks type 2, which only artist 21 has.
        artists.typeSpinner.setSelection(1, false);
        waitFor("type filter", () -> rows(artists.recyclerView).equals(Arrays.asList("Artist TwentyOne")));

        // Row 0 is now Artist TwentyOne. Idling lets the fragment transaction that shows its
        // detail screen run.
        click(artists.recyclerView, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ArtistDetailFragment detail = artists.artistDetailFragment;
        assertNotNull(detail);
        // The adapter may still be null right after the screen opens, hence the null check. Track
        // 3 is the only track linked to artist 21.
        waitFor("artist tracks", () -> detail.adapter != null && detail.adapter.getItemCount() == 1);
        assertEquals("Artist TwentyOne", detail.titleText.getText().toString());
        assertEquals(Arrays.asList("Charlie Tune"), rows(detail.recyclerView));

        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment(activity.getSupportFragmentManager().getFragments(), ArtistDetailFragment.class));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Back returns to the Artist tab with no exit prompt.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /**
     * Focuses the search field, types the query and fires the search action, which reaches the
     * field's editor action listener as the keyboard's would. Returns the fragment so tests can
     * read its list and state.
     */
    private SearchFragment typeAndSearch(String text) {
        SearchFragment search = fragment(activity.getSupportFragmentManager().getFragments(), SearchFragment.class);
        search.searchText.requestFocus();
        search.searchText.setText(text);
        search.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void searchFindsTracksByNameInTheDatabase() throws Exception {
        launch(null);
        activity.findViewById(R.id.ll_bottom_search).performClick();
        // The query is lowercase, so finding Alpha Beat shows the match ignores case.
        SearchFragment search = typeAndSearch("beat");
        // Local is the default and its mode spinner stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.view_spinner).getVisibility());
        waitFor("results", () -> search.trackAdapter.getItemCount() == 1);
        assertEquals(Arrays.asList("Alpha Beat"), rows(search.recyclerView));
        assertEquals(View.GONE, search.emptyView.getVisibility());
        // The clicked result alone forms the list sent with the play broadcast.
        click(search.recyclerView, 0);
        assertEquals(Arrays.asList("Alpha Beat"),
                names(lastBroadcast("a.intent.item.clickplay").<TrackObject>getParcelableArrayListExtra("KEY_LIST_TRACKS")));
        // The player marks the clicked result as the one now playing.
        waitFor("now-playing mark", () -> layout(search.recyclerView).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.imageAnim).getVisibility() == View.VISIBLE);

        // A page load still running when the search changes leaves the new results alone.
        search.nextPage = "page 2";
        // A page load is started with a made-up next page just before the query changes. Whatever
        // it produces must not reach the new, empty result list.
        search.loadMore();
        typeAndSearch("zzz");
        waitFor("no results", () -> search.trackAdapter.getItemCount() == 0 && search.emptyView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void onlineSearchIsOfferedOnlyByTheSettingAndFindsNothing() throws Exception {
        // Setting 0 makes the mode spinner visible; by default it stays hidden, as the previous
        // test shows.
        prefs.setShowOptionSearch(0);
        launch(null);
        activity.findViewById(R.id.ll_bottom_search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_spinner).getVisibility());
        SearchFragment search = typeAndSearch("beat");
        waitFor("local results", () -> search.trackAdapter.getItemCount() == 1);
        // Online searches the same query at the encoded address, which answers nothing here.
        search.modeSpinner.setSelection(1, false);
        waitFor("online result", () -> search.onlineMode && search.trackAdapter.getItemCount() == 0
                && search.emptyView.getVisibility() == View.VISIBLE);

        // A results page whose headers name no next page is the last one: paging stops there.
        byte[] page = ("{\"headers\":{},\"results\":[{\"name\":\"Last\",\"image\":\"\",\"artist_name\":\"A\","
                + "\"id\":7,\"audio\":\"\",\"album_id\":1,\"artist_id\":2}]}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which the test reads back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Fixed-length response: the body length goes out with the headers, then the bytes,
            // and close() ends the exchange.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            search.nextPage = "http://127.0.0.1:" + server.getAddress().getPort() + "/page/2";
            // parseTracks() is called directly on the test thread and fetches the page from the
            // local server. It returns the one track and leaves nextPage empty, since the headers
            // name no next page.
            assertEquals(1, search.parseTracks(search.nextPage).size());
            assertEquals("", search.nextPage);
        } finally {
            // Stopped at once in finally, so a failed assertion still frees the port.
            server.stop(0);
        }
    }

    @Test
    public void bannerIsCreatedAndItsFailedLoadKeepsTheFooterHidden() throws Exception {
        // Setting 1 turns the banner on, so the start places an IronSourceBannerLayout as the
        // footer's first child; the footer only stays GONE here.
        prefs.setShowBanner(1);
        launch(null);
        View footer = activity.findViewById(R.id.banner_footer);
        assertTrue(((android.view.ViewGroup) footer).getChildAt(0) instanceof IronSourceBannerLayout);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void interstitialsLoadOnEveryNthDownloadAndTheLoadingDialogCloses() throws Exception {
        // An interstitial is due every third download. With the count starting at 0, counts 0, 3
        // and 6 are due.
        prefs.setNumberShowIntersDowned(3);
        launch(null);
        // Copied, because the shadow's list keeps growing; the loading dialog checked below must
        // be one not shown before this point.
        List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = 0; i < 4; i++) {
            // setPackage keeps the broadcast within this app. Each idle delivers it before the
            // next one is sent.
            app.sendBroadcast(new Intent("action.INTENT_SHOW_ADS_DOWNLOAD").setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Counts 0 and 3 load one, each time behind the loading dialog, which the failed load closes.
        assertEquals(4, prefs.getAdsDownCount());
        // The latest dialog is the loading dialog. It appears twice in the shown list, so the same
        // object was shown for both loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(before.contains(loading));
        assertEquals(2, count(ShadowDialog.getShownDialogs(), loading));
        assertFalse(loading.isShowing());

        // A mode outside 0..2 never loads, even when the count is due (6).
        prefs.setShowIntersDowned(3);
        // Three more downloads take the count from 4 to 7, past the due count 6.
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(new Intent("action.INTENT_SHOW_ADS_DOWNLOAD").setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, prefs.getAdsDownCount());
        // Still two shows: the count due at 6 loaded nothing.
        assertEquals(2, count(ShadowDialog.getShownDialogs(), loading));
    }

    /**
     * Starts with the strVersionApp extra, then polls up to 25 times for the fragment tagged
     * dialogupdates, idling and sleeping 20 ms each round. The dialog may therefore appear some
     * rounds after setup(). Returns null when it never appears, after about half a second.
     */
    private DialogFragment newAppDialogAfterStart(String versionApp) throws Exception {
        launch(new Intent(Intent.ACTION_MAIN).putExtra("strVersionApp", versionApp));
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("dialogupdates");
            if (f != null) return (DialogFragment) f;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void newAppDialogShowsForAFlaggedVersionOnly() throws Exception {
        // Fields are separated by semicolons. A leading 1 shows the dialog, titled with the third
        // field; a leading 0 shows none.
        DialogFragment dialog = newAppDialogAfterStart("1;com.example.other;Other App;Try it;x");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Other App", ((TextView) dialog.getDialog().findViewById(R.id.tvTitle)).getText().toString());
        // Closed before the second launch so two activities never run at once. The controller
        // field then holds the second start, which tearDown() closes.
        controller.close();

        assertNull(newAppDialogAfterStart("0;com.example.other;Other App;Try it;x"));
    }

    @Test
    public void backOnATabAsksBeforeExitingAndExitFinishes() throws Exception {
        launch(null);
        // Back on a tab, with no screen opened over it, shows an exit confirmation instead of
        // finishing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
        // The positive button is what finishes the activity; until then it is not finishing.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
