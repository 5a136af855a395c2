/*
 * Drives the player end to end under Robolectric. Each test launches MainActivity and the
 * PlayerServives instance through Launch, registers three fake sources with ShadowMediaPlayer and
 * hands them to AppUtils.playTracks. It then presses panel, seek-bar or notification controls and
 * checks the service, the preferences and the views. Playback starts asynchronously, so every wait
 * goes through until, which idles the main looper while polling. MainActivity's static download
 * flags are cleared before and after each test, and any download thread is joined, so no state
 * carries into the next test.
 */
package com.music.mp3downloader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.model.TrackObject;
import com.music.mp3downloader2.player.PlayerServives;
import com.music.mp3downloader2.player.PlayerServives.PlaybackState;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.TrackNotifier;
import unnamed.TrackStore;

/** A clicked list plays in PlayerServives, the panel drives it, the notification's buttons too. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Length in milliseconds of every fake track; the repeat and seek checks advance the looper
     * clock past it to make a track complete.
     */
    private static final int DURATION = 10000;
    private Application app;
    private AppPreferences prefs;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PlayerServives service;

    @Before
    public void start() {
        // These are static and outlive a single test, so they are cleared before launch as well as
        // in stop.
        MainActivity.downloadThread = null;
        MainActivity.downloading = false;
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        controller = Launch.mainActivity();
        activity = controller.get();
        service = Launch.service;
        // Runs whatever the launch posted to the main looper before the test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() throws Exception {
        Thread t = MainActivity.downloadThread;
        // Waits at most 5 s for a running download; the flags are cleared afterwards whether or
        // not the thread finished.
        if (t != null) t.join(5000);
        MainActivity.downloadThread = null;
        MainActivity.downloading = false;
    }

    /** Three streamed tracks; the third also has a downloaded file, which must be played instead. */
    private ArrayList<TrackObject> tracks() throws Exception {
        ArrayList<TrackObject> list = new ArrayList<>();
        // Every track path sits under Downloads/MusicMp3 in the emulated external storage.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/MusicMp3/");
        dir.mkdirs();
        for (int i = 1; i <= 3; i++) {
            TrackObject t = new TrackObject();
            t.setId(100 + i);
            t.setName("Song " + i);
            t.setAuthor("Artist " + i);
            t.setUrlMp3("http://127.0.0.1:9/s/" + i + ".mp3");
            // A path under /MusicMp3/ that does not exist still streams.
            t.setPath(i == 3 ? new File(dir, "103.mp3").getPath() : dir.getPath() + "/gone" + i + ".mp3");
            list.add(t);
            // ShadowMediaPlayer needs media info for the exact source the player opens. Streamed
            // tracks are registered under the built download URL with the stored API key, and
            // track 3 under its file path. MediaInfo(DURATION, 0) means a 10 s track with no
            // preparation delay.
            String source = AppUtils.buildDownloadUrl(t.getUrlMp3(), prefs.getApiKey());
            if (i == 3) {
                // Creates the empty file so it exists on disk when the player picks between path
                // and URL.
                new FileOutputStream(t.getPath()).close();
                source = t.getPath();
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        }
        return list;
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about 5 s in all. It idles the main looper before
     * each check so posted callbacks run, and throws an AssertionError naming what was awaited if
     * the condition never holds.
     */
    private void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The start runs on a thread of its own after onPrepared, so wait for it. */
    private void playingAt(int index) throws InterruptedException {
        until("track " + index + " playing", () -> service.getCurrentIndex() == index && service.isPlaying()
                && service.getState() == PlaybackState.STARTED);
        // index is 0-based and the labels are 1-based: index 1 must show "2/3" and "Song 2".
        assertEquals((index + 1) + "/3", text(R.id.txt_count_track));
        assertEquals("Song " + (index + 1), text(R.id.txt_name));
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Idling runs the work the click listener posted; playback changes still need until.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** SlidingUpPanel moves only while the window is drawn. */
    private PanelState panel() {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        SlidingUpPanelLayout layout = activity.findViewById(R.id.sliding_layout);
        // Draws at least three frames and keeps drawing while DRAGGING, capped at 60 frames of 16
        // ms, about one second of looper time.
        for (int i = 0; i < 60 && (i < 3 || layout.getPanelState() == PanelState.DRAGGING); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        return layout.getPanelState();
    }

    @Test
    public void clickedListPlaysAndThePanelDrivesIt() throws Exception {
        // Starts at index 1, the second of the three tracks.
        AppUtils.playTracks(activity, 1, tracks());
        playingAt(1);
        assertEquals("Artist 2", text(R.id.txt_artist));
        assertEquals(PanelState.EXPANDED, panel());

        // Repeat mode 0: next and back step and wrap at both ends.
        click(R.id.btn_next);
        playingAt(2);
        click(R.id.btn_next);
        playingAt(0);
        click(R.id.btn_back);
        playingAt(2);

        // btn_repeat cycles 0 -> 1 -> 2 -> 0. Mode 1 keeps the track on next, back and completion.
        click(R.id.btn_repeat);
        assertEquals(1, prefs.getRepeatMode());
        click(R.id.btn_next);
        playingAt(2);
        click(R.id.btn_back);
        playingAt(2);
        // With repeat mode 1, running the clock past DURATION completes the track and restarts the
        // same index, which adds exactly one history entry.
        int plays = prefs.getHistoryCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION + 100));
        until("replay", () -> prefs.getHistoryCount() == plays + 1 && service.isPlaying());
        assertEquals(2, service.getCurrentIndex());

        // Mode 2 steps like mode 0. Seeking to 6 s makes the completion come 4 s later and move on.
        click(R.id.btn_repeat);
        assertEquals(2, prefs.getRepeatMode());
        click(R.id.btn_next);
        playingAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        SeekBar seekBar = activity.findViewById(R.id.seekbar_player);
        assertEquals(DURATION, seekBar.getMax());
        seekBar.setProgress(6000);
        // setProgress alone moves only the bar; the position reaches the service through the
        // activity's onStopTrackingTouch, as at the end of a drag.
        activity.onStopTrackingTouch(seekBar);
        until("seek", () -> service.getState() == PlaybackState.STARTED && service.getCurrentPosition() >= 6000);
        // Position 6000 plus 4100 ms passes DURATION, so completion fires and mode 2 moves from
        // index 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        playingAt(1);

        // Shuffle picks at random (20 steps never all +1 by chance); repeat mode 1 still wins.
        click(R.id.btn_repeat);
        assertEquals(0, prefs.getRepeatMode());
        click(R.id.btn_shuffle);
        assertTrue(prefs.isRandom());
        boolean jumped = false;
        for (int i = 0; i < 20; i++) {
            int before = service.getCurrentIndex();
            click(R.id.btn_next);
            until("shuffle step", () -> service.isPlaying());
            jumped |= service.getCurrentIndex() != (before + 1) % 3;
        }
        assertTrue(jumped);
        // Set through the preferences rather than the button; next must then keep the current
        // index even with shuffle on.
        prefs.setRepeatMode(1);
        int at = service.getCurrentIndex();
        click(R.id.btn_next);
        playingAt(at);

        // Every play is in the history, the latest first.
        List<TrackObject> history = new TrackStore(app).getHistoryTracks();
        // Many plays happened but only three distinct tracks, so the history holds one entry per
        // track. Ids run 101 to 103, so the latest is 101 + at.
        assertEquals(3, history.size());
        assertEquals(101 + at, history.get(0).getId());

        // The queue view lists the playlist; close stops playback and hides the panel.
        click(R.id.btn_playlist_player);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_playlist_player).getVisibility());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_view_player)).getAdapter().getItemCount());
        click(R.id.btn_back_playlist_player);
        assertEquals(View.GONE, activity.findViewById(R.id.view_playlist_player).getVisibility());
        click(R.id.btn_close_player);
        assertFalse(service.isPlaying());
        assertEquals(PlaybackState.END, service.getState());
        // After close the stored playing status is -1.
        assertEquals(-1, prefs.getPlayingStatus());
        assertEquals(PanelState.HIDDEN, panel());

        // A list played after Close shows the panel again.
        AppUtils.playTracks(activity, 0, tracks());
        playingAt(0);
        assertNotEquals(PanelState.HIDDEN, panel());

        // The system destroying the service while a track plays releases the player.
        service.onDestroy();
        assertFalse(service.isPlaying());
        assertEquals(PlaybackState.END, service.getState());
    }

    @Test
    public void notificationButtonsActOnTheService() throws Exception {
        AppUtils.playTracks(activity, 0, tracks());
        playingAt(0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so it is polled for.
        until("notification", () -> shadowOf(nm).getNotification(TrackNotifier.notificationId) != null);
        Notification n = shadowOf(nm).getNotification(TrackNotifier.notificationId);
        // The RemoteViews are inflated into a throwaway FrameLayout so that their buttons can be
        // clicked like ordinary views.
        View big = n.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Song 1", ((TextView) big.findViewById(R.id.tvTitle)).getText().toString());

        // Each button sends its PendingIntent; a broadcast reaches PlayerServives' receiver.
        big.findViewById(R.id.btnNext).performClick();
        playingAt(1);
        big.findViewById(R.id.btnPrevious).performClick();
        playingAt(0);
        // The same button toggles: the first click pauses and the second resumes.
        big.findViewById(R.id.btnPlay).performClick();
        until("pause", () -> service.getState() == PlaybackState.PAUSED && !service.isPlaying());
        big.findViewById(R.id.btnPlay).performClick();
        until("resume", () -> service.isPlaying());
        assertNotEquals(PlaybackState.END, service.getState());
        big.findViewById(R.id.btnClose).performClick();
        until("close", () -> service.getState() == PlaybackState.END);
        // Close from the notification also finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
