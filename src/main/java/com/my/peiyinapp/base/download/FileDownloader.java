/*
 * Downloads one URL to a local path on a Worker thread and resumes a partial file. The worker asks
 * for the bytes after the file's current length, then appends on a 206 reply or rewrites from zero
 * on a full 200, and posts each listener call through a main-looper Handler. start() and pause()
 * share the worker field under the FileDownloader lock. pause() marks the worker paused and
 * forgets it, so the next start() creates a new worker that resumes from whatever reached disk. A
 * worker that ends by success or failure clears the field only if it is still the current one.
 */
package com.my.peiyinapp.base.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a local path on its own thread, resuming a partial file with a Range
 * request. pause() stops it; start() goes on from where it stopped. Listener calls come on the
 * main thread and name the URL given to the constructor.
 */
public class FileDownloader {

    private final String url;
    private final String localPath;
    private final Context context;
    private final FileDownloaderListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null means start() will launch a new worker; volatile so that callers and clearWorker see
     * each other's changes.
     */
    private volatile Worker worker;

    public FileDownloader(String url, String localPath, Context context, FileDownloaderListener listener) {
        this.url = url;
        this.localPath = localPath;
        this.context = context;
        this.listener = listener;
    }

    public synchronized void start() {
        if (worker == null) {
            worker = new Worker();
            worker.start();
        }
    }

    public synchronized void pause() {
        if (worker != null) {
            // The old thread is not stopped here; it sees the flag before its next write and posts
            // onPaused itself.
            worker.paused = true;
            worker = null;
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** The file's extension from the URL path, else the subtype of the content type. */
    private static String typeOf(String url, String contentType) {
        String path = url;
        // The query string is cut off so that "a/b.mp3?x=1" yields "mp3".
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/')) {
            return path.substring(dot + 1);
        }
        if (contentType != null && contentType.contains("/")) {
            String subtype = contentType.substring(contentType.indexOf('/') + 1);
            int semicolon = subtype.indexOf(';');
            return semicolon >= 0 ? subtype.substring(0, semicolon).trim() : subtype.trim();
        }
        return "";
    }

    private class Worker extends Thread {

        volatile boolean paused;

        Worker() {
            super("FileDownloader");
        }

        @Override
        public void run() {
            File file = new File(localPath);
            HttpURLConnection connection = null;
            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Bytes already on disk from an earlier run become the Range start, e.g. a
                // 4096-byte file asks for "bytes=4096-".
                long offset = file.exists() ? file.length() : 0;
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (offset > 0) {
                    connection.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = connection.getResponseCode();
                if (code == 416) {
                    // The partial file is already complete.
                    finish();
                    return;
                }
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
                // Only a 206 reply continues the file; a 200 means the server sent everything, so
                // the file is rewritten from the start and offset goes back to 0.
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    offset = 0;
                }
                long length = connection.getContentLengthLong();
                // The length of a 206 reply covers only the remaining bytes, so the offset is
                // added back: 4096 on disk plus 6000 sent reports 10096.
                final int total = length >= 0 ? (int) (offset + length) : -1;
                final String type = typeOf(url, connection.getContentType());
                post(() -> listener.onUrlResolved(url, total, type));
                // Counting from offset makes onProgress report all bytes in the file, not only
                // those of this request.
                long done = offset;
                long lastReport = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // The pause check and the write hold the same lock as pause(), so no chunk
                        // is written after pause() has returned.
                        synchronized (FileDownloader.this) {
                            if (paused) {
                                post(() -> listener.onPaused(url));
                                return;
                            }
                            out.write(buffer, 0, read);
                        }
                        done += read;
                        long now = System.currentTimeMillis();
                        // Progress is posted at most once per 200 ms; lastReport starts at 0, so
                        // the first chunk always reports.
                        if (now - lastReport >= 200) {
                            lastReport = now;
                            final float progress = done;
                            post(() -> listener.onProgress(url, progress));
                        }
                    }
                }
                // A last report with the full count, since the final chunks may have fallen inside
                // the 200 ms window.
                final float progress = done;
                post(() -> listener.onProgress(url, progress));
                finish();
            } catch (IOException | RuntimeException e) {
                // An exception on a paused worker is reported as a pause, not a failure; pause()
                // already cleared the field, which may now hold a newer worker, so it is left
                // alone.
                if (paused) {
                    post(() -> listener.onPaused(url));
                } else {
                    clearWorker();
                    post(() -> listener.onFailed(url));
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void finish() {
            clearWorker();
            post(() -> listener.onSuccess(url));
        }

        private void clearWorker() {
            synchronized (FileDownloader.this) {
                // After pause() and start(), a newer worker may own the field; only this worker's
                // own entry is cleared.
                if (worker == this) {
                    worker = null;
                }
            }
        }
    }

    /** Download events; each names the URL of the download. */
    public interface FileDownloaderListener {

        /** The server answered: total length in bytes (-1 if unknown) and the file type. */
        void onUrlResolved(String url, int totalLength, String type);

        void onFailed(String url);

        void onSuccess(String url);

        /** Bytes downloaded so far. */
        void onProgress(String url, float downloaded);

        void onPaused(String url);
    }
}
