/*
 * Reads UTF-8 text lines from an InputStream through its own byte buffer, which fill reloads once
 * it is used up. readLine returns the text up to the next '\n', dropping a '\r' just before it. A
 * line longer than what is buffered is gathered across refills into a growing
 * ByteArrayOutputStream. readLine and close both lock on the stream, and close drops the buffer so
 * later reads fail.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LineReader implements Closeable {

    public final InputStream stream;

    public final Charset charset;

    /**
     * Null after close; readLine checks this to report a closed reader.
     */
    public byte[] buffer;

    /**
     * Bytes from position up to limit have been read from the stream but not yet returned.
     */
    public int position;

    public int limit;

    public LineReader(InputStream stream, Charset charset) {
        this(stream, 8192, charset);
    }

    public LineReader(InputStream stream, int capacity, Charset charset) {
        if (stream == null || charset == null) {
            // Throwing null raises a NullPointerException.
            throw null;
        }

        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Any charset other than UTF-8 is rejected.
        if (!charset.equals(StandardCharsets.UTF_8)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = stream;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    public final void fill() throws IOException {
        int result = stream.read(buffer, 0, buffer.length);
        if (result == -1) {
            // End of stream surfaces as EOFException, so a last line without '\n' is never
            // returned.
            throw new EOFException();
        }
        position = 0;
        limit = result;
    }

    @Override public void close() throws IOException {
        synchronized (stream) {
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    // 读取一行
    public String readLine() throws IOException {
        synchronized (stream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            if (position >= limit) {
                fill();
            }

            // 寻找buffer中的换行
            for (int newlineIndex = position; newlineIndex != limit; newlineIndex++) {
                if (buffer[newlineIndex] == '\n') {
                    // With the bytes "ab\r\n" buffered at position 0, the '\n' is at 3, end is 2
                    // and "ab" is returned.
                    int end = (newlineIndex != position && buffer[newlineIndex - 1] == '\r')
                            ? newlineIndex - 1
                            : newlineIndex;
                    String resultText = new String(buffer, position, end - position,
                            charset.name());
                    position = newlineIndex + 1;
                    return resultText;
                }
            }

            @SuppressWarnings("serial") // Not Serializable.
                    ByteArrayOutputStream out = new ByteArrayOutputStream(limit - position + 80) {
                @Override
                public String toString() {
                    // A '\r' at the end of one chunk whose '\n' starts the next chunk has already
                    // been written, so it is trimmed here.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                out.write(buffer, position, limit - position);
                limit = -1;
                fill();
                for (int newlineIndex = position; newlineIndex != limit; newlineIndex++) {
                    if (buffer[newlineIndex] == '\n') {
                        // A '\n' right at position adds no bytes, so what was written before
                        // already forms the line.
                        if (newlineIndex != position) {
                            out.write(buffer, position, newlineIndex - position);
                        }
                        position = newlineIndex + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
