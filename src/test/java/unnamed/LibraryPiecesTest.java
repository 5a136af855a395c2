/*
 * Checks small helpers in this package under Robolectric. Covered are a line reader over a byte
 * stream, a file-backed bitmap cache with a reserve directory and a wrapper that evicts matching
 * keys. Also covered are two fade-in displayers, asset and file request handlers, and a
 * first-in-first-out message queue. Each test builds its object directly from in-memory streams,
 * bitmaps or files in a TemporaryFolder, so the tests share no state.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.squareup.picasso.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Okio;

/** The first commit's library pieces do what their comments say. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * Gives each test a fresh directory that is deleted after it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps a string's UTF-8 bytes in a stream for the readers.
     */
    private static InputStream bytes(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void lineReaderSplitsLinesAcrossRefillsAndEndsWithEof() throws IOException {
        // Both "\r\n" and "\n" end a line, and the terminator is stripped from the result.
        LineReader reader = new LineReader(bytes("ab\r\ncd\nlast"), StandardCharsets.UTF_8);
        assertEquals("ab", reader.readLine());
        assertEquals("cd", reader.readLine());
        // A last line with no '\n' is not a line.
        assertThrows(EOFException.class, reader::readLine);
        assertThrows(EOFException.class, reader::readLine);

        // A 3-byte buffer: the line spans several refills, "é" is split between two of them and
        // the '\r' ends one chunk while its '\n' starts the next.
        reader = new LineReader(bytes("héllo\r\nxy\r\n\n"), 3, StandardCharsets.UTF_8);
        assertEquals("héllo", reader.readLine());
        assertEquals("xy", reader.readLine());
        assertEquals("", reader.readLine());
        assertThrows(EOFException.class, reader::readLine);

        // LineReader rejects US_ASCII in its constructor.
        assertThrows(IllegalArgumentException.class,
                () -> new LineReader(bytes(""), StandardCharsets.US_ASCII));

        boolean[] closed = {false};
        // The anonymous stream records whether close reached it.
        reader = new LineReader(new ByteArrayInputStream(new byte[0]) {
            @Override public void close() {
                closed[0] = true;
            }
        }, StandardCharsets.UTF_8);
        // A second close is allowed; after close, readLine fails with an IOException carrying that
        // message.
        reader.close();
        reader.close();
        assertTrue(closed[0]);
        IOException e = assertThrows(IOException.class, reader::readLine);
        assertEquals("LineReader is closed", e.getMessage());
    }

    @Test
    public void fileCacheSavesAStreamWholeOrNotAtAllAndFallsBackToTheReserveDir() throws IOException {
        File dir = new File(tmp.getRoot(), "cache");
        // No reserve directory here; HashCodeFileNameGenerator names each file from its key's
        // hash.
        FileBitmapCache cache = new DefaultFileBitmapCache(dir, null, new HashCodeFileNameGenerator());
        // 100 KB split into 32 KB chunks is three full chunks plus 4 KB, so a complete copy reads
        // four times.
        byte[] data = new byte[100 * 1024];
        Arrays.fill(data, (byte) 7);

        // A listener that always returns true lets the copy run to the end.
        assertTrue(cache.saveStream("a", new ByteArrayInputStream(data), (current, total) -> true));
        assertArrayEquals(data, Files.readAllBytes(cache.get("a").toPath()));

        // The listener stops the copy after the first 32 KB chunk: nothing is left behind.
        assertFalse(cache.saveStream("b", new ByteArrayInputStream(data), (current, total) -> current == 0));
        assertFalse(cache.get("b").exists());
        // The listing holds only a's file, so no partial or temporary file stayed in the
        // directory.
        assertEquals(Arrays.asList(cache.get("a").getName()), Arrays.asList(dir.list()));

        // A stored bitmap is recycled after the save.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(cache.saveBitmap("c", bitmap));
        assertTrue(cache.get("c").length() > 0);
        assertTrue(bitmap.isRecycled());

        // A main directory under a plain file can't be made: the reserve one is used, and if
        // that can't be made either the path stays in the main one.
        File blocker = tmp.newFile("blocker");
        File reserve = new File(tmp.getRoot(), "reserve");
        // mkdirs under the plain file "blocker" fails, so the cache falls back to reserve.
        cache = new DefaultFileBitmapCache(new File(blocker, "cache"), reserve, new HashCodeFileNameGenerator());
        assertTrue(cache.saveStream("a", new ByteArrayInputStream(data), null));
        assertEquals(reserve, cache.get("a").getParentFile());
        assertEquals(data.length, cache.get("a").length());
        cache = new DefaultFileBitmapCache(new File(blocker, "cache"), new File(blocker, "reserve"),
                new HashCodeFileNameGenerator());
        // get still returns a path in the main directory though that directory can't be made.
        assertEquals(new File(blocker, "cache"), cache.get("a").getParentFile());
    }

    @Test
    public void keyMatchingCacheEvictsTheMatchingKeyOnPut() {
        // LinkedHashMap keeps insertion order, so the key order after eviction can be asserted.
        Map<String, Bitmap> map = new LinkedHashMap<>();
        BitmapCache delegate = new BitmapCache() {
            @Override public Collection<String> keys() {
                return new ArrayList<>(map.keySet());
            }
            @Override public Bitmap remove(String key) {
                return map.remove(key);
            }
            @Override public boolean put(String key, Bitmap bitmap) {
                map.put(key, bitmap);
                return true;
            }
            @Override public Bitmap get(String key) {
                return map.get(key);
            }
        };
        KeyMatchingBitmapCache cache =
                new KeyMatchingBitmapCache(delegate, MemoryCacheUtils.createFuzzyKeyComparator());
        Bitmap small = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap large = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        cache.put("http://a_10x10", small);
        cache.put("http://b_10x10", small);
        assertTrue(cache.put("http://a_20x20", large));
        // The other size of the same image went, the other image stayed.
        assertEquals(Arrays.asList("http://b_10x10", "http://a_20x20"), new ArrayList<>(cache.keys()));
        assertSame(large, cache.get("http://a_20x20"));
        assertNull(cache.get("http://a_10x10"));
    }

    @Test
    public void fadeInDisplayerFadesOnlyTheSourcesItIsToldTo() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Written in full because DataSource.LoadedFrom in this package is a different type, with
        // MEMORY, DISK and NETWORK.
        com.nostra13.universalimageloader.core.assist.LoadedFrom[] sources = {
                com.nostra13.universalimageloader.core.assist.LoadedFrom.NETWORK,
                com.nostra13.universalimageloader.core.assist.LoadedFrom.DISC_CACHE,
                com.nostra13.universalimageloader.core.assist.LoadedFrom.MEMORY_CACHE};
        // Flags in the constructor's order (network, disc, memory): only the set one fades.
        for (int flag = 0; flag < 3; flag++) {
            FadeInDisplayer displayer = new FadeInDisplayer(300, flag == 0, flag == 1, flag == 2);
            for (int source = 0; source < 3; source++) {
                ImageView view = new ImageView(app);
                displayer.display(bitmap, new ImageViewAware(view), sources[source]);
                // The image is set whether or not it fades.
                assertTrue(view.getDrawable() != null);
                if (source == flag) {
                    assertTrue(view.getAnimation() instanceof AlphaAnimation);
                    assertEquals(300, view.getAnimation().getDuration());
                } else {
                    assertNull(flag + "/" + source, view.getAnimation());
                }
            }
        }
    }

    @Test
    public void fadingDrawableFadesAllButMemoryHitsThenDropsThePlaceholder() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ColorDrawable placeholder = new ColorDrawable();
        // A memory hit does not fade, nor does a disk load with the first flag true; a network
        // load with that flag false does.
        assertFalse(new FadingBitmapDrawable(app, bitmap, placeholder, DataSource.LoadedFrom.MEMORY, false, false).fading);
        assertFalse(new FadingBitmapDrawable(app, bitmap, placeholder, DataSource.LoadedFrom.DISK, true, false).fading);
        FadingBitmapDrawable drawable =
                new FadingBitmapDrawable(app, bitmap, placeholder, DataSource.LoadedFrom.NETWORK, false, true);
        assertTrue(drawable.fading);
        Canvas canvas = new Canvas(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // Robolectric's SystemClock.sleep advances the clock. At 100 ms the fade is still running,
        // and at 250 ms it is over, so it lasts between the two.
        SystemClock.sleep(100);
        drawable.draw(canvas);
        // Mid-fade the caller's alpha is back after the frame.
        assertEquals(255, drawable.getAlpha());
        assertSame(placeholder, drawable.placeholder);
        SystemClock.sleep(150);
        drawable.draw(canvas);
        assertFalse(drawable.fading);
        assertNull(drawable.placeholder);
    }

    @Test
    public void assetAndFileHandlersTakeTheirUrisAndReturnBytesAndOrientation() throws IOException {
        AssetRequestHandler assets = new AssetRequestHandler(app);
        FileUriFetcher files = new FileUriFetcher(app);
        // The asset is read from src/main/assets and compared byte for byte. canHandle needs the
        // file scheme with android_asset as the first path segment.
        String asset = "file:///android_asset/DataOLDB.db";
        assertTrue(assets.canHandle(request(asset)));
        assertFalse(assets.canHandle(request("file:///sdcard/android_asset/x")));
        assertFalse(assets.canHandle(request("file:///")));
        assertFalse(assets.canHandle(request("content://media/android_asset/x")));
        assertTrue(files.canHandle(request("file:///sdcard/x.jpg")));
        assertFalse(files.canHandle(request("content://media/x.jpg")));

        BitmapLoader.LoadResult result = assets.load(request(asset), 0);
        assertEquals(DataSource.LoadedFrom.DISK, result.loadedFrom);
        assertEquals(0, result.exifOrientation);
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/DataOLDB.db").toPath()),
                Okio.buffer(result.source).readByteArray());

        // The smallest stream ExifInterface takes as a JPEG (start and end of image), then the
        // orientation tag written into it.
        File jpeg = tmp.newFile("rotated.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // plain.jpg is copied before the tag is written, so it stays without orientation.
        Uri plainUri = Uri.fromFile(tmp.newFile("plain.jpg"));
        Files.copy(jpeg.toPath(), new File(plainUri.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        result = files.load(request(Uri.fromFile(jpeg).toString()), 0);
        assertEquals(DataSource.LoadedFrom.DISK, result.loadedFrom);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, result.exifOrientation);
        assertArrayEquals(Files.readAllBytes(jpeg.toPath()), Okio.buffer(result.source).readByteArray());
        // ExifInterface fills in UNDEFINED (no rotation, like NORMAL) for a JPEG with no tag.
        assertEquals(ExifInterface.ORIENTATION_UNDEFINED, files.load(request(plainUri.toString()), 0).exifOrientation);
        // A missing file makes load throw IOException rather than return an empty result.
        assertThrows(IOException.class, () -> files.load(request("file:///no/such.jpg"), 0));
    }

    private static Request request(String uri) {
        // Builds a Picasso Request from a URI string for the handlers.
        return new Request.Builder(Uri.parse(uri)).build();
    }

    @Test
    public void messageQueueIsFirstInFirstOut() {
        MessageQueue<String> queue = new MessageQueue<>();
        assertTrue(queue.offer("a"));
        queue.offer("b");
        assertEquals("a", queue.remove());
        queue.offer("c");
        assertEquals("b", queue.remove());
        assertEquals("c", queue.remove());
        // remove returns null on an empty queue rather than throwing.
        assertNull(queue.remove());
    }
}
