/*
 * Gives the export and share classes two building blocks: turning a work's audio into an mp3 in
 * the temp folder, and sending a file by HTTP POST to the app server, which answers with a JSON
 * address. putToCloud makes the blocking request, and upload runs it on a new thread and posts the
 * result to the main thread. exportStep and exportLrc put the returned address on the work and,
 * when asked, store it through TtsDbHelper. uploadBeforeShare sets the file that getShareType
 * returns, so it must run first.
 */
package com.my.peiyinapp.bl.exportshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.FileCipher;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.network.crypto.ApiParams;
import com.my.peiyinapp.util.ToastUtil;
import com.my.utils.strings.StringUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared steps of exporting and sharing a work: preparing a playable mp3 of it, and putting files
 * (audio, lyrics, pictures) on the cloud storage, which answers with their address.
 */
public abstract class BaseShareExportVoiceDataManage {

    protected Context context;
    /**
     * Null until uploadBeforeShare has run; it is overwritten on each call.
     */
    private String shareFile;
    /**
     * A handler on the main looper, so results from worker threads and from ffmpeg reach listeners
     * on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public enum ExportType {
        ExportToUStorage
    }

    public interface ExportCallback {
        void onSuccess();
    }

    public interface ExportStepListener {
        void onSuccess();

        void onError(String err);
    }

    /** Puts a file on the cloud storage and returns its address (blocking). */
    static String putToCloud(String path, String name) throws IOException {
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, so either fails before any
        // network call.
        if (!file.isFile()) {
            throw new IOException("file not found: " + path);
        }
        Request request = new Request.Builder()
                .url(ApiParams.serverUrl + "/upload?name=" + URLEncoder.encode(name, "UTF-8"))
                .post(RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        // Try-with-resources closes the response on every path, including each throw below.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A status outside 2xx becomes an IOException, which upload turns into the
            // network-error message.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("upload failed: HTTP " + response.code());
            }
            try {
                // optString gives "" for a missing key, which the empty check catches; a body that
                // is not JSON is rethrown as IOException, so callers handle one exception type.
                String url = new JSONObject(response.body().string()).optString("url");
                if (StringUtil.isEmpty(url)) {
                    throw new IOException("upload answered no address");
                }
                return url;
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        }
    }

    /** Uploads on a worker thread; the callback runs on the main thread. */
    static void upload(final Context context, final String path, final String name, final ResultCallback callback) {
        // One plain thread per upload, so the calling thread returns at once.
        new Thread(() -> {
            try {
                final String url = putToCloud(path, name);
                MAIN.post(() -> callback.onSuccess(url));
            } catch (IOException e) {
                // Only IOException is caught here, and the user sees the same network-error string
                // whatever the cause.
                MAIN.post(() -> callback.onFailed(context.getString(R.string.network_error)));
            }
        }).start();
    }

    /** The mp3 made by uploadBeforeShare. */
    String getShareType() {
        return shareFile;
    }

    /**
     * Makes an mp3 of the work (mix first, raw as the fallback) in the temp dir: .mykj files are
     * decoded, mp3 files copied, other audio encoded with ffmpeg.
     */
    void uploadBeforeShare(Context context, TTSData data, final ExportStepListener listener) {
        // If mixPcmFileName is set and its file exists, it is used; if it is empty or its file is
        // gone, rawPcmFileName is tried, and the check below rejects that one too if it is
        // missing.
        String src = StringUtil.isNotEmpty(data.mixPcmFileName) && FileUtils.exists(data.mixPcmFileName)
                ? data.mixPcmFileName : data.rawPcmFileName;
        if (StringUtil.isEmpty(src) || !FileUtils.exists(src)) {
            ToastUtil.show(context, context.getString(R.string.file_not_exist));
            listener.onError(context.getString(R.string.file_not_exist));
            return;
        }
        FileUtils.ensureDir(StoragePaths.getTmpDir());
        // The name comes from filetime, so sharing the same work again overwrites the same temp
        // file.
        shareFile = StoragePaths.getTmpDir() + "share_" + data.filetime + ".mp3";
        // The suffix test has no dot, so any name ending in mykj or mp3 matches. These two
        // branches call onSuccess at once on the calling thread, while the ffmpeg branch posts its
        // result to the main thread.
        if (src.endsWith("mykj")) {
            FileCipher.decodeToFile(src, shareFile);
            listener.onSuccess();
        } else if (src.endsWith("mp3")) {
            FileUtils.copyFile(src, shareFile);
            listener.onSuccess();
        } else {
            FfmpgeCMD.encodeWithQuality(src, shareFile, new FfmpgeCMD.ExecuteCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFinished(int result, String msg) {
                    // A result of 0 means success; any other value passes ffmpeg's message to
                    // onError.
                    MAIN.post(() -> {
                        if (result == 0) listener.onSuccess();
                        else listener.onError(msg);
                    });
                }
            });
        }
    }

    /** Uploads the audio file of the work; its address becomes ossMp3Url (stored when save). */
    void exportStep(final TTSData data, String kind, String path, final boolean save, final ExportStepListener listener, final Context context) {
        // The upload name joins filetime and kind, so filetime 123 with kind mix gives
        // 123.mix.mp3.
        upload(context, path, data.filetime + "." + kind + ".mp3", new ResultCallback() {
            @Override
            public void onSuccess(String url) {
                data.ossMp3Url = url;
                // With save false the address is kept only on the in-memory object; with true the
                // work's row is rewritten by its ID.
                if (save) TtsDbHelper.getInstance(context).update(data);
                listener.onSuccess();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtil.show(context, msg);
                listener.onError(msg);
            }
        });
    }

    /** Uploads the lyric file of the work; its address becomes ossLrcUrl (stored when save). */
    void exportLrc(final TTSData data, final boolean save, final Context context, final ExportCallback callback) {
        upload(context, data.lrcFileName, data.filetime + ".lrc", new ResultCallback() {
            @Override
            public void onSuccess(String url) {
                data.ossLrcUrl = url;
                if (save) TtsDbHelper.getInstance(context).update(data);
                callback.onSuccess();
            }

            @Override
            public void onFailed(String msg) {
                // ExportCallback has no failure method, so a failed lyric upload ends with this
                // toast alone.
                ToastUtil.show(context, msg);
            }
        });
    }
}
