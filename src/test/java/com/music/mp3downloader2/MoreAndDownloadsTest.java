/*
 * Exercises the track options menu, the Downloaded tab and the More tab's history, favourites,
 * playlists and sleep switch through a real MainActivity start. Each test seeds rows with put(),
 * starts on a chosen bottom tab with start(), opens More screens with open(), and drives them with
 * menu(), answer(), swipe() and drag(). Those helpers call the popup listener and the
 * ItemTouchHelper callback directly. Results are read from the database, the preferences and the
 * broadcast log. A broadcast check records mark = sent().size() first and compares since(mark), so
 * earlier traffic is ignored.
 */
package com.music.mp3downloader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.music.mp3downloader2.model.MyPlayListObject;
import com.music.mp3downloader2.model.TrackObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AppPreferences;
import unnamed.DownloadFragment;
import unnamed.FavoriteAdapter;
import unnamed.FavoriteFragment;
import unnamed.HistoryAdapter;
import unnamed.HistoryFragment;
import unnamed.MoreFragment;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistFragment;
import unnamed.PlaylistRepository;
import unnamed.PlaylistTrackAdapter;
import unnamed.TrackStore;

/** The track menu, the Downloaded tab and the More tab, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MoreAndDownloadsTest {
    private Application app;
    /**
     * Shares the app's database with the screens; tests seed through it and read back what the
     * screens stored.
     */
    private TrackStore db;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void offline() {
        app = RuntimeEnvironment.getApplication();
        db = new TrackStore(app);
        // Offline the download thread fetches nothing, so the queue stays as each test puts it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void close() {
        if (controller != null) controller.close();
    }

    @Test
    public void trackMenuAddsToPlaylistAndFavouritesQueuesAndShares() throws Exception {
        // History 1 puts the track on the History screen, as the one row loaded below.
        TrackObject track = put(1, "One", 0, 0, 1);
        start(R.id.ll_bottom_more);
        RecyclerView rows = loaded(open(R.id.txt_history, HistoryFragment.class), 1);
        PlaylistRepository playlists = new PlaylistRepository(app);

        // A new playlist takes the counter's id, the track and the track's cover.
        menu(rows, 0, R.id.menu_add_playlist);
        // The first dialog's positive button leads to the name dialog for a new playlist.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        answer("Road");
        MyPlayListObject road = playlists.getAllPlaylists().get(0);
        assertEquals(Arrays.asList(1, "Road", 1, "cover1"),
                Arrays.asList(road.getPlaylistId(), road.getName(), road.getCount(), road.getImage()));
        // The playlist counter moves on to 2 once the new playlist has taken id 1.
        assertEquals(2, new AppPreferences(app).getPlaylistCount());
        // Picked again from the list, the playlist gets no second link and keeps its count.
        menu(rows, 0, R.id.menu_add_playlist);
        // Item 0 of the list dialog is Road, the only playlist.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(1, playlists.getAllPlaylists().get(0).getCount());
        assertEquals(1, db.getTracksByPlaylist(1).size());

        // Favourite: the next order from the bookmark counter, and the favourites list is told.
        int mark = sent().size();
        menu(rows, 0, R.id.menu_add_favorite);
        // The favourite is stored with order 1, the value the bookmark counter held, and the
        // counter moves to 2.
        assertEquals(1, db.getTrackById(1).getFavorite());
        assertEquals(2, new AppPreferences(app).getBookmarkCount());
        assertEquals(Arrays.asList("action.ACTION_REFRESH_FAVORITE"), since(mark));

        // Download: status 1 stored, then the queue is told. The stored status, not the row's
        // stale copy, decides, so a second Download queues nothing.
        mark = sent().size();
        menu(rows, 0, R.id.menu_download);
        assertEquals(1, db.getTrackById(1).getStatus());
        // The ads broadcast goes out before the queue broadcast.
        assertEquals(Arrays.asList("action.INTENT_SHOW_ADS_DOWNLOAD", "action.INTENT_LOAD_STATUS_SAVE_FILE"), since(mark));
        mark = sent().size();
        menu(rows, 0, R.id.menu_download);
        assertEquals("Track is downloading", ShadowToast.getTextOfLatestToast());
        // Nothing was broadcast after the mark.
        assertEquals(mark, sent().size());

        // Share: the track's link alone, without the API key, offered in a chooser.
        menu(rows, 0, R.id.menu_share);
        // The share opens a chooser, and the share intent itself is the chooser's EXTRA_INTENT.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(track.getUrlMp3(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadedTabShowsStatesPlaysAFinishedFileAndRemovesDownloads() throws Exception {
        // Statuses 1 to 4 stand for queued, running, finished and failed, as the rows' texts below
        // show.
        put(1, "Queued", 1, 0, 0);
        put(2, "Running", 2, 0, 0);
        TrackObject done = put(3, "Done", 3, 0, 0);
        // The player takes a file only from a MusicMp3 folder, where the download thread saves.
        File file = new File(app.getFilesDir(), "MusicMp3/3.mp3");
        // mkdirs() and createNewFile() return true only when they create something, so neither the
        // folder nor the file may exist yet.
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        // Robolectric's MediaPlayer rejects a data source it has no MediaInfo for. This one gets a
        // 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        done.setPath(file.getPath());
        // Stores the path next to status 3 so the Downloaded row carries the file.
        db.updateStatusAndPath(done);
        put(4, "Failed", 4, 0, 0);
        start(R.id.ll_bottom_download);
        DownloadFragment screen = find(activity.getSupportFragmentManager(), DownloadFragment.class);
        RecyclerView rows = loaded(screen, 4);

        // Each row says its state; the thread's progress reaches the running row.
        activity.sendBroadcast(new Intent("action.INTENT_PERCENT_UPDATE").putExtra("percent", 40));
        idle();
        List<String> states = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            states.add(((TextView) row(rows, i).itemView.findViewById(R.id.txt_status)).getText().toString());
        }
        // Rows run from the highest id down: 4 Failed, 3 Downloaded, 2 Downloading with the 40
        // from the broadcast, 1 Queued.
        assertEquals(Arrays.asList("Failed", "Downloaded", "Downloading 40%", "Queued"), states);

        // A click plays the list; the finished track carries its file.
        int mark = sent().size();
        // Row 1 is Done, the finished track.
        row(rows, 1).itemView.performClick();
        // The first broadcast after the mark is the click's play request.
        Intent play = shadowOf(app).getBroadcastIntents().get(mark);
        assertEquals("a.intent.item.clickplay", play.getAction());
        assertEquals(1, play.getIntExtra("KEY_POSITION", -1));
        ArrayList<TrackObject> list = play.getParcelableArrayListExtra("KEY_LIST_TRACKS");
        assertEquals(file.getPath(), list.get(1).getPath());
        idle();
        // Idling delivers the play request to the service Launch registered, which now holds the
        // file's path.
        assertEquals(file.getPath(), Launch.service.getCurrentTrack().getPath());
        // The player starts on a thread of its own; its broadcast must land before the swipes' marks.
        waitFor(() -> sent().contains("a.intent.reload.control"));

        // A swiped running download is cancelled; the thread stores its status when it stops.
        mark = sent().size();
        // Row 2 is Running; status 2 is still stored right after its swipe.
        swipe(rows, 2);
        assertEquals(Arrays.asList("action.INTENT_CANCEL_SAVE_FILE"), since(mark));
        assertEquals(2, db.getTrackById(2).getStatus());
        // A swiped finished download loses its file and leaves the queue.
        mark = sent().size();
        // Row 1 is still Done, since the removed row was below it.
        swipe(rows, 1);
        assertEquals(Arrays.asList("action.INTENT_DELETE_FILE_SS"), since(mark));
        assertFalse(file.exists());
        // Status 0 and an empty path: the track no longer counts as downloaded.
        assertEquals(Arrays.asList(0, ""), Arrays.asList(db.getTrackById(3).getStatus(), db.getTrackById(3).getPath()));
        // Both swiped rows have left the adapter's list.
        assertEquals(Arrays.asList("Failed", "Queued"), names(screen.adapter.getTracks()));
    }

    @Test
    public void historySwipeAndFavouritesDragSwipeAndMenuRemovalAreStored() throws Exception {
        // History values 1 and 2, favourite orders 1 to 3. The lists show the higher value first,
        // which the swipes and drags below rely on.
        put(1, "Old", 0, 0, 1);
        put(2, "New", 0, 0, 2);
        put(3, "A", 0, 1, 0);
        put(4, "B", 0, 2, 0);
        put(5, "C", 0, 3, 0);
        start(R.id.ll_bottom_more);

        RecyclerView rows = loaded(open(R.id.txt_history, HistoryFragment.class), 2);
        // A download's save status and its end reach the history list, which redraws for each.
        int[] redraws = {0};
        // onChanged() counts whole-list refreshes; two broadcasts must give two.
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        activity.sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
        activity.sendBroadcast(new Intent("action.INTENT_SAVE_SUCCESSED"));
        idle();
        assertEquals(2, redraws[0]);
        ((HistoryAdapter) rows.getAdapter()).getTracks().get(0).setImage("");
        reboundWithoutImage(rows, R.id.image);
        // Row 0 is New, with history 2. Its swipe stores history 0 and leaves only Old.
        swipe(rows, 0);
        assertEquals(0, db.getTrackById(2).getHistory());
        assertEquals(Arrays.asList("Old"), names(db.getHistoryTracks()));
        // Back closes History and returns to the More menu.
        back(0);

        FavoriteFragment favourites = open(R.id.txt_favorite, FavoriteFragment.class);
        // Favourites show C, B, A, highest order first.
        rows = loaded(favourites, 3);
        ((FavoriteAdapter) rows.getAdapter()).getTracks().get(0).setImage("");
        reboundWithoutImage(rows, R.id.image);
        // C is carried to the bottom one row at a time, as ItemTouchHelper reports a drag.
        drag(rows, 0, 1);
        drag(rows, 1, 2);
        // Dragging C from 0 to 1 gives B, C, A, and from 1 to 2 gives B, A, C; the stored order
        // follows the shown one.
        assertEquals(Arrays.asList("B", "A", "C"), names(db.getFavoriteTracks()));
        // Row 1 is now A.
        swipe(rows, 1);
        assertEquals(Arrays.asList("B", "C"), names(db.getFavoriteTracks()));
        // The menu's removal stores order 0 and the list reloads without the track.
        menu(rows, 0, R.id.menu_remove);
        // The list reloads with C only.
        loaded(favourites, 1);
        assertEquals(Arrays.asList("C"), names(db.getFavoriteTracks()));
        // The favourites row's own Download queues the track.
        menu(rows, 0, R.id.menu_download);
        assertEquals(1, db.getTrackById(5).getStatus());
        back(0);
    }

    @Test
    public void playlistsOpenRenameDeleteAndRemoveATrack() throws Exception {
        put(1, "One", 0, 0, 0);
        put(2, "Two", 0, 0, 0);
        PlaylistRepository repository = new PlaylistRepository(app);
        // Playlist 1 has count 2 and both tracks linked; playlist 2 is empty.
        repository.insertPlaylist(new MyPlayListObject(1, "Road", "", 2));
        repository.addTrack(1, 1);
        repository.addTrack(1, 2);
        repository.insertPlaylist(new MyPlayListObject(2, "Gym", "", 0));
        start(R.id.ll_bottom_more);
        PlaylistFragment screen = open(R.id.txt_playlist, PlaylistFragment.class);
        RecyclerView rows = loaded(screen, 2);
        final PlaylistAdapter adapter = (PlaylistAdapter) rows.getAdapter();
        reboundWithoutImage(rows, R.id.image);

        // An empty name is refused; a name is stored and the list shows it.
        menu(rows, 0, R.id.menu_rename);
        // A name of spaces counts as empty, and the stored name stays unchanged.
        answer("  ");
        assertEquals("Please enter a playlist name", ShadowToast.getTextOfLatestToast());
        assertEquals("Road", repository.getAllPlaylists().get(0).getName());
        menu(rows, 0, R.id.menu_rename);
        answer("Trip");
        assertEquals("Trip", repository.getAllPlaylists().get(0).getName());
        // The database changes at once, but the shown list only after a reload that must be
        // awaited.
        waitFor(() -> "Trip".equals(adapter.getPlaylists().get(0).getName()));

        // Row 1 is Gym; its delete asks for confirmation first.
        menu(rows, 1, R.id.menu_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loaded(screen, 1);
        assertEquals(1, repository.getAllPlaylists().size());

        // The playlist opens its tracks; a removed track leaves it and its count.
        row(rows, 0).itemView.performClick();
        idle();
        // The tracks screen lives in MoreFragment's child manager, not the activity's.
        MoreFragment.PlaylistTracksFragment tracks = find(more().getChildFragmentManager(), MoreFragment.PlaylistTracksFragment.class);
        RecyclerView trackRows = loaded(tracks, 2);
        ((PlaylistTrackAdapter) trackRows.getAdapter()).getTracks().get(0).setImage("");
        reboundWithoutImage(trackRows, R.id.image);
        // Row 0 is One, whose image was cleared above.
        menu(trackRows, 0, R.id.menu_remove);
        loaded(tracks, 1);
        assertEquals(Arrays.asList("Two"), names(db.getTracksByPlaylist(1)));
        assertEquals(1, repository.getAllPlaylists().get(0).getCount());
        // The playlist's tracks also queue from their own menu.
        menu(trackRows, 0, R.id.menu_download);
        assertEquals(1, db.getTrackById(2).getStatus());

        // Back leaves the tracks for the playlists, then the playlists for the More menu.
        back(1);
        assertTrue(screen.isVisible());
        // Back in view, the playlists list reloads with the new count of 1.
        waitFor(() -> adapter.getPlaylists().get(0).getCount() == 1);
        back(0);
    }

    @Test
    public void sleepSwitchStoresTheChoiceAndStartsOrEndsTheTimer() throws Exception {
        start(R.id.ll_bottom_more);
        Switch sleep = more().getView().findViewById(R.id.switch_sleep);
        int mark = sent().size();
        // Each click flips the switch. Turning it on stores true and sends the start broadcast;
        // turning it off stores false and sends the end broadcast.
        sleep.performClick();
        assertTrue(new AppPreferences(app).isEnableSleep());
        sleep.performClick();
        assertFalse(new AppPreferences(app).isEnableSleep());
        assertEquals(Arrays.asList("a.intent.sleep.started", "a.intent.sleep.end"), since(mark));
    }

    // A track row in the database, as the catalogue or an earlier session left it.
    private TrackObject put(int id, String name, int status, int favorite, int history) {
        TrackObject track = new TrackObject();
        track.setId(id);
        track.setName(name);
        track.setImage("cover" + id);
        track.setUrlMp3("http://127.0.0.1:9/" + id + ".mp3");
        track.setStatus(status);
        track.setFavorite(favorite);
        track.setHistory(history);
        assertNotEquals(-1, db.insertTrack(track));
        return track;
    }

    private void start(int tab) throws InterruptedException {
        // Launch registers the player service binder before the activity starts.
        controller = Launch.mainActivity();
        activity = controller.get();
        // The start runs the download thread over the queue once; it must end before a test
        // changes the queue.
        waitFor(() -> MainActivity.downloadThread == null || !MainActivity.downloadThread.isAlive());
        // Clicking a bottom item selects its pager page; idling lets the tab show.
        activity.findViewById(tab).performClick();
        idle();
    }

    private MoreFragment more() {
        return find(activity.getSupportFragmentManager(), MoreFragment.class);
    }

    private <T extends Fragment> T open(int menuRow, Class<T> screen) {
        // Clicking a More menu row hides the menu layout and adds the screen to MoreFragment's
        // child manager, where it is then found.
        more().getView().findViewById(menuRow).performClick();
        idle();
        assertEquals(View.GONE, more().getView().findViewById(R.id.layout_more_menu).getVisibility());
        return find(more().getChildFragmentManager(), screen);
    }

    // The back key; screensLeft is how many opened screens should still be over the More menu.
    private void back(int screensLeft) {
        activity.onBackPressed();
        idle();
        assertEquals(screensLeft, more().getChildFragmentManager().getBackStackEntryCount());
        assertEquals(screensLeft == 0 ? View.VISIBLE : View.GONE,
                more().getView().findViewById(R.id.layout_more_menu).getVisibility());
        // Back stays on the More tab, index 4.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // Any latest dialog, such as an exit prompt, must not be showing.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit == null || !exit.isShowing());
    }

    /**
     * Returns the first fragment of the type or fails the test, so callers get no null.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Waits until the screen's list holds exactly count rows; any other count times out.
     */
    private static RecyclerView loaded(Fragment screen, int count) throws InterruptedException {
        RecyclerView rows = screen.getView().findViewById(R.id.recycle_view);
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        return rows;
    }

    /**
     * Lays out at 720 by 1280 so holders exist; without this, the lookup returns null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        return rows.findViewHolderForAdapterPosition(position);
    }

    // A row that showed a loaded image, bound again to an item without one, shows no image.
    static void reboundWithoutImage(RecyclerView rows, int imageId) {
        RecyclerView.ViewHolder holder = row(rows, 0);
        ImageView image = holder.itemView.findViewById(imageId);
        // A drawable is set as if an earlier binding had loaded an image. Binding position 0 again
        // must clear it, because that item has no image. MainScreensTest uses this helper too.
        image.setImageDrawable(new ColorDrawable(Color.RED));
        rows.getAdapter().onBindViewHolder(holder, 0);
        assertNull(image.getDrawable());
    }

    // Taps the row's options button and picks the item of the popup menu it shows.
    private static void menu(RecyclerView rows, int position, int item) {
        // The options button shows a popup. Its click listener is then called directly with the
        // chosen item and must report it handled.
        row(rows, position).itemView.findViewById(R.id.btn_option).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item)));
        idle();
    }

    // Types into the latest name dialog and presses OK.
    private static void answer(String name) {
        // The latest AlertDialog's custom view is its EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    // The callback the screen attached to its list, which ItemTouchHelper calls on a gesture.
    private static ItemTouchHelper.Callback gestures(RecyclerView rows) throws Exception {
        // attachToRecyclerView() registers the ItemTouchHelper as an item decoration, which is how
        // it is found. Its callback sits in the private field mCallback, read by reflection.
        for (int i = 0; i < rows.getItemDecorationCount(); i++) {
            if (rows.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(rows.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper on the list");
    }

    private static void swipe(RecyclerView rows, int position) throws Exception {
        RecyclerView.ViewHolder holder = row(rows, position);
        ItemTouchHelper.Callback callback = gestures(rows);
        // ItemTouchHelper only swipes a row whose swipe flags (bits 8-15) allow it.
        assertNotEquals(0, (callback.getMovementFlags(rows, holder) >> 8) & (ItemTouchHelper.START | ItemTouchHelper.END));
        // onSwiped() is called as ItemTouchHelper calls it at the end of a swipe, without the
        // animation.
        callback.onSwiped(holder, ItemTouchHelper.START);
        idle();
    }

    private static void drag(RecyclerView rows, int from, int to) throws Exception {
        RecyclerView.ViewHolder dragged = row(rows, from);
        RecyclerView.ViewHolder target = row(rows, to);
        // onMove() must return true, meaning the screen accepted the move.
        assertTrue(gestures(rows).onMove(rows, dragged, target));
        idle();
    }

    private List<String> sent() {
        List<String> actions = new ArrayList<>();
        // Every broadcast action since the start of the test, in send order.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) actions.add(intent.getAction());
        return actions;
    }

    private List<String> since(int mark) {
        List<String> all = sent();
        // Actions sent after the mark, where mark is an earlier size of sent().
        return all.subList(mark, all.size());
    }

    private static List<String> names(List<TrackObject> tracks) {
        List<String> names = new ArrayList<>();
        for (TrackObject track : tracks) names.add(track.getName());
        return names;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // BackgroundTask loads on a real thread and posts back: idle until the screen shows the result.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of idling plus a 20 ms sleep, so about 5 s before the test fails.
        for (int i = 0; i < 250; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
