/*
 * Stores bitmaps and streams as files named by the FileNameGenerator, in cacheDir or, when
 * cacheDir cannot be created, in reserveCacheDir. Both save methods write to a sibling file ending
 * in .tmp, close it, and only then rename it to the final name. On a failed write or rename the
 * temporary file is deleted, so a cache file appears only once it is fully written. get only
 * computes the path and does not check that the file exists.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileBitmapCache implements ImageDiskCache {

    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    public final File cacheDir;
    public final File reserveCacheDir;

    public final FileNameGenerator fileNameGenerator;

    /**
     * Used both as the output stream's buffer size and as the copy buffer size in saveStream.
     */
    public int bufferSize = 32 * 1024; // 32 Kb

    public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    public int compressQuality = 100;

    public FileBitmapCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }

        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public boolean saveBitmap(String key, Bitmap bitmap) throws IOException {
        File file = generateFile(key);
        File tmpFile = new File(file.getAbsolutePath() + ".tmp");
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
        boolean savedSuccessfully = false;
        try {
            savedSuccessfully = bitmap.compress(compressFormat, compressQuality, os);
        } finally {
            IoUtils.closeSilently(os);
            if (savedSuccessfully && !tmpFile.renameTo(file)) {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully) {
                tmpFile.delete();
            }
        }
        // The bitmap is recycled after a normal return even when compress returned false, so
        // callers must not draw it afterwards; if compress throws, this line is skipped.
        bitmap.recycle();
        return savedSuccessfully;
    }

    @Override
    public boolean saveStream(String key, InputStream is, IoUtils.CopyListener listener) throws IOException {
        File file = generateFile(key);
        File tmpFile = new File(file.getAbsolutePath() + ".tmp");
        boolean copied = false;
        try {
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
            try {
                copied = IoUtils.copyStream(is, os, listener, bufferSize);
            } finally {
                IoUtils.closeSilently(os);
            }
        } finally {
            // The inner finally has already closed the stream, so the rename sees the complete
            // file.
            if (copied && !tmpFile.renameTo(file)) {
                copied = false;
            }
            if (!copied) {
                tmpFile.delete();
            }
        }
        return copied;
    }

    public File generateFile(String key) {
        String fileName = fileNameGenerator.generate(key);

        File dir = this.cacheDir;

        // If cacheDir is missing and cannot be made, and the reserve is also unusable, the path
        // still points into cacheDir. Calling this, and so get, may create either directory.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }

        return new File(dir, fileName);
    }

    @Override
    public File get(String key) {
        return generateFile(key);
    }
}
