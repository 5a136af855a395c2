/*
 * Runs MainActivity's download queue against a local HttpServer on a free port. Tracks are queued
 * through TrackStore at status 1, with URLs under /ok/ or /slow/, or under a path that gets a 404.
 * The tests poll the database, the files under Downloads/MusicMp3 and MainActivity's static
 * download fields, and idle the main looper between checks. The release latch holds a /slow/
 * transfer part way so a test can act while it runs. The statics are reset around each test, and
 * stop joins the thread so one test's download does not run into the next.
 */
package com.music.mp3downloader2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.music.mp3downloader2.model.TrackObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.DownloadFragment;
import unnamed.TrackStore;

/** MainActivity's download thread fetches queued tracks from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Filled from a Random with a fixed seed in serve, so every run serves the same 100000 bytes
     * and the saved files can be compared byte for byte.
     */
    private final byte[] body = new byte[100000];
    /**
     * Counted down once to let held /slow/ responses finish; stop also counts it down, so no
     * handler waits out its full 10 s.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private ExecutorService pool;
    private Application app;
    private TrackStore queue;

    @Before
    public void serve() throws Exception {
        // The thread and flag are static on MainActivity, so they are cleared before the launch
        // starts a new thread.
        MainActivity.downloadThread = null;
        MainActivity.downloading = false;
        app = RuntimeEnvironment.getApplication();
        queue = new TrackStore(app);
        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port, which enqueue reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /ok/ serves the body, /slow/ holds the rest of it back until the test releases it,
        // anything else is a 404.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith("/ok/") && !path.startsWith("/slow/")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // /slow/ sends 8192 bytes first, then waits up to 10 s for the latch before it
                // sends the remaining 91808.
                int first = path.startsWith("/slow/") ? 8192 : body.length;
                out.write(body, 0, first);
                out.flush();
                // If the wait times out, the stream closes with fewer bytes than the length
                // announced in the headers.
                if (first < body.length && release.await(10, TimeUnit.SECONDS)) {
                    out.write(body, first, body.length - first);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // A cached pool serves a held /slow/ request and later requests at the same time.
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
    }

    @After
    public void stop() throws Exception {
        release.countDown();
        Thread t = MainActivity.downloadThread;
        // Joins for at most 5 s, after the latch is released, so the thread can end before the
        // statics are cleared.
        if (t != null) t.join(5000);
        MainActivity.downloadThread = null;
        MainActivity.downloading = false;
        server.stop(0);
        pool.shutdownNow();
    }

    /** Queues a track the way the track menu does: status 1 in the table. */
    private void enqueue(int id, String dir) {
        TrackObject t = new TrackObject();
        t.setId(id);
        t.setName("Track " + id);
        t.setUrlMp3("http://127.0.0.1:" + server.getAddress().getPort() + "/" + dir + "/" + id + ".mp3");
        t.setStatus(1);
        queue.insertTrack(t);
    }

    private void until(String what, BooleanSupplier done) throws InterruptedException {
        until(what, 500, done);
    }

    /**
     * Checks up to tries times, 10 ms apart, which is about 5 s for the default 500, and idles the
     * main looper each time so broadcasts and posted UI work run between checks.
     */
    private void until(String what, int tries, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private int status(int id) {
        return queue.getTrackById(id).getStatus();
    }

    @Test
    public void queuedTracksDownloadAndAFailureIsStored() throws Exception {
        // onCreate starts the thread, which finds the queued track; its address is a 404.
        enqueue(1, "missing");
        MainActivity activity = Launch.mainActivity().get();
        // Track 1 must be stored at status 4, and the thread must have ended before more tracks
        // are queued.
        until("failure", () -> status(1) == 4
                && (MainActivity.downloadThread == null || !MainActivity.downloadThread.isAlive()));
        // A failed track keeps an empty path.
        assertEquals("", queue.getTrackById(1).getPath());

        // Two more are queued and announced as the menu does: the queue goes on, one after the other.
        enqueue(2, "slow");
        enqueue(3, "ok");
        activity.sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/MusicMp3/");

        // While 2 downloads, the Downloaded tab removes the failed 1; that leaves 2 running.
        until("first bytes", () -> new File(dir, "2.mp3").length() > 0);
        activity.findViewById(R.id.ll_bottom_download).performClick();
        DownloadFragment screen = (DownloadFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownloadFragment).findFirst().get();
        // Three rows: the failed 1, the running 2 and the queued 3.
        until("rows", () -> screen.adapter.getItemCount() == 3);
        int failed = 0;
        while (screen.adapter.getTracks().get(failed).getId() != 1) failed++;
        // Calls onItemDismiss directly, as SwipeCallback does on a swipe.
        screen.adapter.onItemDismiss(failed);
        until("removal", () -> status(1) == 0);
        release.countDown();
        // Status 3 marks a finished download, and downloadThread returns to null once the queue is
        // empty.
        until("downloads", () -> status(2) == 3 && status(3) == 3 && MainActivity.downloadThread == null);
        for (int id = 2; id <= 3; id++) {
            String path = queue.getTrackById(id).getPath();
            assertEquals(new File(dir, id + ".mp3").getAbsolutePath(), path);
            assertArrayEquals(body, Files.readAllBytes(new File(path).toPath()));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // At least one download must have broadcast a percent of 100.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "action.INTENT_PERCENT_UPDATE".equals(i.getAction()) && i.getIntExtra("percent", 0) == 100));
    }

    @Test
    public void aStalledTransferFailsOnItsReadTimeout() throws Exception {
        // /slow/ sends its first bytes and then holds the rest for 10 s: the download's 5 s read
        // timeout must end it first, as a failure.
        enqueue(5, "slow");
        // Launching is enough here, because onCreate starts the thread for the queued track.
        Launch.mainActivity();
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS + "/MusicMp3/"), "5.mp3");
        until("first bytes", () -> file.length() > 0);
        // 800 tries give about 8 s, which is longer than the 5 s read timeout and shorter than the
        // server's 10 s hold.
        until("read timeout", 800, () -> status(5) != 2);
        assertEquals(4, status(5));
        // A failed download deletes its partial file.
        assertFalse(file.exists());
    }

    @Test
    public void cancelMidDownloadStoresStatusZero() throws Exception {
        enqueue(4, "slow");
        MainActivity activity = Launch.mainActivity().get();
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS + "/MusicMp3/"), "4.mp3");
        until("first bytes", () -> file.length() > 0);
        // Status 2 holds while bytes are being written.
        assertEquals(2, status(4));

        // The Downloaded tab sends this when a running download is swiped away.
        activity.sendBroadcast(new Intent("action.INTENT_CANCEL_SAVE_FILE"));
        shadowOf(Looper.getMainLooper()).idle();
        // The flag is cleared as soon as the broadcast is handled, while the thread is still
        // blocked on the held read.
        assertFalse(MainActivity.downloading);
        // Releasing the body lets the blocked read return, so the thread can see the cancel and
        // end.
        release.countDown();
        until("cancel", () -> status(4) == 0 && MainActivity.downloadThread == null);
        // A cancelled track returns to status 0 with an empty path.
        assertEquals("", queue.getTrackById(4).getPath());
    }
}
