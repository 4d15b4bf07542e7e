/*
 * Downloads a URL into a file on a pooled background thread. download() builds the target file and
 * hands the work to fetch(), which checks the HTTP status, creates the parent directory, copies
 * the body and reports progress. Then download() either reports success, or deletes the file and
 * reports failure if fetch threw. One shared instance from getInstance() owns a cached thread
 * pool, so several downloads can run at once.
 */
package com.my.peiyinapp.base.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one URL to a file, on a background thread. The callback runs on that thread: progress
 * in whole percent (when the length is known), then success with the file or failure (a partial
 * file is deleted).
 */
public class DownloadManager {

    private static DownloadManager instance;
    /**
     * Cached pool: each download gets a thread at once, idle threads are reused, and no download
     * waits behind another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(URL url, String dir, String name, DownloadCallback callback) {
        executor.execute(() -> {
            File file = new File(dir, name);
            try {
                fetch(url, file, callback);
            } catch (IOException | RuntimeException e) {
                // Any IOException or RuntimeException from fetch ends here, including the one
                // thrown for a non-2xx status; onDownloadSuccess is reached only when fetch
                // returned normally.
                file.delete();
                callback.onDownloadFailed(e);
                return;
            }
            callback.onDownloadSuccess(file);
        });
    }

    private void fetch(URL url, File file, DownloadCallback callback) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                // Any status outside 200–299 fails, e.g. 404 gives 404 / 100 = 4; a connection
                // that is not HTTP skips this check.
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // This is -1 when the server sends no length, and then no progress is reported at all.
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Whole percent, reported only when it changes: 8192 of 100000 bytes gives
                        // 8, and later chunks that stay at 8 send nothing.
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            callback.onDownloading(percent);
                        }
                    }
                }
            }
        } finally {
            // Runs on success and on failure, after the streams have been closed.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    public interface DownloadCallback {

        void onDownloading(int progress);

        void onDownloadSuccess(File file);

        void onDownloadFailed(Exception e);
    }
}
