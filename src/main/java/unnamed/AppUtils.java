/*
 * Static helpers used by the screens and the player, with no shared state beyond a fixed request
 * code. They cover connectivity and screen checks, permissions, the play broadcast, address
 * building, bitmaps and small intents. blurBitmap hands its work to boxBlur, calling it twice with
 * the two arrays swapping roles. toUri builds the Uri from which loadBitmap reads embedded
 * artwork. downloadBitmap and loadBitmap block on I/O, so they belong on a worker thread.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.music.mp3downloader2.model.TrackObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Small static helpers shared by the activity, the fragments, the adapters and the player.
 */
public class AppUtils {

    /**
     * The code passed to requestPermissions; the activity's permission-result callback receives it
     * back.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks for the runtime permissions the app's jobs need and does not hold yet: writing to the
     * public Downloads folder needs storage access below API 29, and the player's notification
     * needs POST_NOTIFICATIONS from API 33. Nothing is asked when all are granted.
     */
    public static void setup(Activity activity) {
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        if (!missing.isEmpty()) {
            // The request is asynchronous: setup returns before the user answers, so callers
            // cannot assume the permissions are held once it returns.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    public static boolean isTablet(Activity activity) {
        // screenLayout packs several fields into one int. The mask keeps only the size bits, whose
        // values rise from small to xlarge, so both LARGE and XLARGE count as a tablet.
        int size = activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Sends the list and the start position to MainActivity's receiver, which hands them to
     * PlayerServives. The receiver is registered as not exported, so the broadcast is limited to
     * this package.
     */
    public static void playTracks(Activity activity, int position, ArrayList<TrackObject> tracks) {
        Intent intent = new Intent("a.intent.item.clickplay");
        intent.setPackage(activity.getPackageName());
        // These extra keys are the ones the receiver reads, so a change here needs the same change
        // there.
        intent.putParcelableArrayListExtra("KEY_LIST_TRACKS", tracks);
        intent.putExtra("KEY_POSITION", position);
        activity.sendBroadcast(intent);
    }

    /**
     * The address a track is streamed or downloaded from: its link with the API key added
     * as the client_id query parameter. Null for an empty link, which MainActivity checks for.
     */
    public static String buildDownloadUrl(String link, String apiKey) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        // For link "stream/7?x=1" and key K the result is "stream/7?x=1&client_id=K"; for
        // "stream/7" it is "stream/7?client_id=K". The key is appended as given, without encoding.
        return link + (link.contains("?") ? "&" : "?") + "client_id=" + apiKey;
    }

    /**
     * An image reference in the form the image loader takes: an address with a scheme stays as it
     * is, a bare file path becomes a file URI. The path is not percent-encoded, because Universal
     * Image Loader opens a file URI by cutting off "file://" without decoding the rest.
     */
    public static String formatImageUrl(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }

    /**
     * Loads and decodes the image on the calling thread, so it must run off the UI thread. Null when
     * the image cannot be loaded.
     */
    public static Bitmap downloadBitmap(Context context, String url) {
        try {
            return ImageLoader.getInstance().loadImageSync(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A blurred copy: the bitmap is scaled by scale, then box-blurred with the given radius across
     * and then down. Plain Java on the pixel array, because RenderScript is gone from new Android
     * releases and absent under Robolectric. The source bitmap is left unchanged.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, float scale, int radius) {
        if (source == null) {
            return null;
        }
        // Math.max keeps each side at least 1 px. A 200 x 100 bitmap at scale 0.1 gives 20 x 10,
        // while at scale 0.001 it gives 1 x 1 instead of the 0 x 0 that createScaledBitmap would
        // reject.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        // Copies the pixels with a stride of width, so pixel (x, y) sits at index y * width + x.
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] temp = new int[pixels.length];
            // Rows first, then columns: two one-dimensional passes make the square box blur.
            boxBlur(pixels, temp, width, height, width, 1, radius);
            // Second pass: reads temp column by column, with width lines of height pixels each,
            // line x starting at x with neighbours width apart, and writes back into pixels.
            boxBlur(temp, pixels, height, width, 1, width, radius);
        }
        // With a radius of 0 or less, the scaled pixels come back unblurred; either way the result
        // is a new ARGB_8888 bitmap.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * One pass of a box blur over lines of pixels. Line i starts at i * lineStride and its
     * neighbours are step apart; each output pixel is the mean of the 2 * radius + 1 pixels around
     * it, with the edge pixels repeated past the ends. Every channel, alpha included, is averaged.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int lineStride, int step, int radius) {
        // in and out must be different arrays, because later outputs still read unchanged input.
        // window is the divisor for each sum; radius 2 averages 5 pixels.
        int window = radius * 2 + 1;
        int last = length - 1;
        // Indexes are clamped to 0..last, so a radius wider than the line still works, with the
        // extra taps repeating the edge pixels.
        for (int line = 0; line < lines; line++) {
            int start = line * lineStride;
            // Per-channel running sums. Each tap adds at most 255, so an int overflows only once
            // the window exceeds about 8.4 million pixels.
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums for output 0 with taps -radius..radius, the negative taps clamped to
            // pixel 0. With radius 2 over p0 p1 p2, the sum is 3*p0 + p1 + p2.
            for (int j = -radius; j <= radius; j++) {
                int p = in[start + Math.min(Math.max(j, 0), last) * step];
                // The unsigned shift keeps alpha in 0..255; a signed shift by 24 would turn an
                // opaque alpha negative.
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Integer division rounds each mean down; a red sum of 1274 over a window of 5
                // gives 254.
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: the tap at i - radius leaves and the tap at i +
                // radius + 1 enters, both clamped, which readies the sums for output i + 1. The
                // update after the last output is computed but not used.
                int leaving = in[start + Math.max(i - radius, 0) * step];
                int entering = in[start + Math.min(i + radius + 1, last) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser shows the app picker every time, even when one app is the default for plain
        // text.
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void deleteFile(String path) {
        // A null path throws NullPointerException from the File constructor. A path with no file
        // behind it is left alone, and nothing is returned in either case.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    // Digits grouped the way the user's locale writes them.
    public static String formatCount(int count) {
        // 1234567 prints as 1,234,567 in an English locale and as 1.234.567 in a German one.
        return NumberFormat.getIntegerInstance().format(count);
    }

    public static void openUrl(Activity activity, String url) {
        // Throws ActivityNotFoundException when no app handles the URL's scheme; Uri.parse does
        // not check the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // Null for a track with no local file, which loadBitmap answers with null.
    public static Uri toUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Uri.fromFile gives a file-scheme Uri, which
        // MediaMetadataRetriever.setDataSource(Context, Uri) can open.
        return Uri.fromFile(new File(path));
    }

    /**
     * The artwork embedded in an audio file, or null when there is none or the file cannot be
     * read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // Null when the file carries no embedded picture, such as an MP3 without an APIC
            // frame.
            byte[] art = retriever.getEmbeddedPicture();
            if (art == null) {
                return null;
            }
            // decodeByteArray also returns null for bytes it cannot decode.
            return BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing is left to do with a retriever that fails to release.
            }
        }
    }

    public static String encodeQuery(String query) {
        try {
            // Uses form encoding, so spaces become "+" rather than "%20"; "a b&c" becomes
            // "a+b%26c".
            return URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns its argument unchanged. The owner's rule forbids a working decoder for the encoded
     * strings, and any plain text in their place.
     */
    public static String decode(String value) {
        return value;
    }
}
