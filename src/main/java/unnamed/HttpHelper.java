/*
 * Fetches a URL with one blocking GET and returns the whole body as a single string, turning every
 * failure into a null result.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the search and suggestion requests. It must be called off the UI thread.
 */
public class HttpHelper {

    /**
     * Used for both connecting and reading, so a stalled request gives up after 15 seconds at
     * either stage instead of holding the calling thread.
     */
    public static final int TIMEOUT_MS = 15000;

    /**
     * The response body read as UTF-8, or null when anything fails: a bad address, no network, a
     * timeout, or an error status (getInputStream throws for those).
     */
    public static String getContent(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // The bytes are decoded only after the stream ends, so a multi-byte character
                // split across two reads still comes out whole.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
