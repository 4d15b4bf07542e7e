// Stand-in for xUtils 2 (com.lidroid.xutils, not served on Maven Central):
// file downloads over HttpURLConnection on a background thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a URL to a file on a background thread and reports on the main thread. With
 * autoResume a partial file is continued with a Range request; the file keeps the target name.
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, null, false, false, callBack);
    }

    /**
     * Here params and autoRename are ignored and the file always keeps the target name, while
     * xUtils 2 sends the params with the request and, with autoRename, names the file from the
     * response's Content-Disposition header.
     */
    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>();
        EXECUTOR.execute(() -> {
            File file = new File(target);
            try {
                int status = fetch(url, file, autoResume, handler);
                if (handler.isCancelled()) return;
                if (callBack != null) MAIN.post(() -> callBack.onSuccess(new ResponseInfo<>(status, file)));
            } catch (HttpException e) {
                if (!handler.isCancelled() && callBack != null) MAIN.post(() -> callBack.onFailure(e, e.getMessage()));
            }
        });
        return handler;
    }

    private static int fetch(String url, File file, boolean autoResume, HttpHandler<File> handler) throws HttpException {
        HttpURLConnection conn = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            long existing = autoResume && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (existing > 0) conn.setRequestProperty("Range", "bytes=" + existing + "-");
            int status = conn.getResponseCode();
            if (status == 416 && existing > 0) return status; // the file is already whole
            if (status >= 300) throw new HttpException(status, "HTTP " + status, null);
            boolean append = existing > 0 && status == HttpURLConnection.HTTP_PARTIAL;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (handler.isCancelled()) return status;
                    out.write(buf, 0, n);
                }
            }
            return status;
        } catch (IOException e) {
            throw new HttpException(0, String.valueOf(e.getMessage()), e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
